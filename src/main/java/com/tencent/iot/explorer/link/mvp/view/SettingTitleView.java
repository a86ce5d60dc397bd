package com.tencent.iot.explorer.link.mvp.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** The heading of a group of settings rows. */
public class SettingTitleView extends AppCompatTextView {
    public SettingTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
