package com.tencent.iot.explorer.link.mvp.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/** Entry of a verification code: up to six digits; getContent() is the code typed so far. */
public class VerifyEditText extends AppCompatEditText {
    private static final int CODE_LENGTH = 6;

    public VerifyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
    }

    public String getContent() {
        return getText() == null ? "" : getText().toString();
    }
}
