package com.tencent.iot.explorer.link.mvp.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.iot.explorer.link.R;

/**
 * A settings row: the title (android:title; the build's aapt cannot pin the project's own attrs
 * such as title_text), a text on the right, an optional view on the right (a switch, added by the
 * screen) and a divider line below.
 */
public class ItemView extends LinearLayout {
    private final TextView titleText;
    private final TextView rightText;
    private final ViewGroup rightContainer;
    private final View line;

    public ItemView(Context context, AttributeSet attrs) {
        this(context, attrs, R.layout.layout_item_view);
    }

    protected ItemView(Context context, AttributeSet attrs, int layout) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, layout, this);
        titleText = findViewById(R.id.tv_title);
        rightText = findViewById(R.id.tv_right_text);
        rightContainer = findViewById(R.id.content_layout);
        line = findViewById(R.id.v_line);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.title});
        titleText.setText(a.getText(0));
        a.recycle();
    }

    public void setTitleText(String text) {
        titleText.setText(text);
    }

    public void setRightText(String text) {
        rightText.setText(text);
    }

    /** Puts the view at the right end of the row, in place of the right text. */
    public void addRightView(View view) {
        rightContainer.removeAllViews();
        rightContainer.addView(view);
        rightText.setVisibility(GONE);
    }

    public View getRightView() {
        return rightContainer.getChildAt(0);
    }

    public void setLineShow(boolean show) {
        line.setVisibility(show ? VISIBLE : GONE);
    }
}
