/*
 * Adds nothing to AppCompatEditText. It only gives layouts this class name, built through the
 * two-argument inflation constructor.
 */
package com.tencent.iot.explorer.link.mvp.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/** The app's text field. */
public class EditTextView extends AppCompatEditText {

    public EditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
