package com.tencent.iot.explorer.link.mvp.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A settings row: its title (attribute android:title) on the left, a text or a control (a
 * switch...) on the right, and a divider line under it.
 */
public class ItemView extends LinearLayout {
    private final TextView titleView;
    private final TextView rightTextView;
    private final FrameLayout rightLayout;
    private final View line;
    private View rightView;

    public ItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int padding = Math.round(16 * getResources().getDisplayMetrics().density);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(padding, padding, padding, padding);
        titleView = new TextView(context);
        titleView.setTextSize(15);
        titleView.setTextColor(0xFF222222);
        rightTextView = new TextView(context);
        rightTextView.setTextSize(14);
        rightTextView.setTextColor(0xFF777777);
        rightLayout = new FrameLayout(context);
        row.addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        row.addView(rightTextView);
        row.addView(rightLayout);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        line = new View(context);
        line.setBackgroundColor(0xFFE5E5E5);
        addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, 1));

        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.title});
        titleView.setText(a.getString(0));
        a.recycle();
    }

    public void setTitleText(String text) {
        titleView.setText(text);
    }

    public void setRightText(String text) {
        rightTextView.setText(text);
    }

    /** Puts the view at the right end of the row, in place of one put there before. */
    public void addRightView(View view) {
        rightLayout.removeAllViews();
        rightLayout.addView(view);
        rightView = view;
    }

    /** The view given to addRightView, or null. */
    public View getRightView() {
        return rightView;
    }

    public void setLineShow(boolean show) {
        line.setVisibility(show ? VISIBLE : GONE);
    }
}
