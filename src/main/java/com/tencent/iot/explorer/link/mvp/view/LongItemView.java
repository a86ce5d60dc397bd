package com.tencent.iot.explorer.link.mvp.view;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.iot.explorer.link.R;

/** An ItemView whose row is taller, with room for a long title. */
public class LongItemView extends ItemView {
    public LongItemView(Context context, AttributeSet attrs) {
        super(context, attrs, R.layout.layout_item_view_long);
    }
}
