package com.tencent.iot.explorer.link.mvp.view;

import android.content.Context;
import android.util.AttributeSet;

/** The settings row of the longer lists (device settings hub, SIM and detection screens): an ItemView. */
public class LongItemView extends ItemView {

    public LongItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
