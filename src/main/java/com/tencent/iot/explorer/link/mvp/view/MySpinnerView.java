/*
 * A row and a list container come from one inflated layout. setData rebuilds one TextView per
 * string, each bound to its index. Tapping the row toggles the list only while canPullList is
 * true, but it always notifies the click listener. Tapping an item updates selectPos and the row
 * text, closes the list if pulling is allowed, then reports the item and its index. selectPos
 * survives setData.
 */
package com.tencent.iot.explorer.link.mvp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.iot.explorer.link.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A drop-down choice: a row showing the chosen text and, below it, the list of choices. Tapping
 * the row opens or closes the list (when pulling the list is allowed) and tells the click
 * listener; tapping a choice selects it.
 */
public class MySpinnerView extends LinearLayout {
    private final View llRoot;
    private final TextView tvText;
    private final LinearLayout llPullList;
    /**
     * This is a copy made in setData, so later changes to the caller's list never reach the item
     * views.
     */
    private ArrayList<String> data = new ArrayList<>();
    private int selectPos;
    private boolean canPullList = true;
    private onClickListener clickListener;
    private onItemSelectedListener itemSelectedListener;

    public MySpinnerView(Context context) {
        this(context, null);
    }

    public MySpinnerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.item_spinner, this, true);
        llRoot = findViewById(R.id.ll_root);
        tvText = findViewById(R.id.tv_spinner_text);
        llPullList = findViewById(R.id.ll_pull_list);
        llRoot.setOnClickListener(v -> {
            if (canPullList) {
                // Visibility is the only open/closed state. Anything not VISIBLE counts as closed,
                // so a tap opens it.
                setPullListShow(llPullList.getVisibility() != VISIBLE);
            }
            if (clickListener != null) {
                clickListener.onClick();
            }
        });
    }

    public void setData(List<String> items) {
        data = new ArrayList<>(items);
        llPullList.removeAllViews();
        for (int i = 0; i < data.size(); i++) {
            // The click lambda needs an effectively final copy of the loop index. Each item then
            // reports its own position.
            int position = i;
            TextView item = (TextView) LayoutInflater.from(getContext())
                    .inflate(R.layout.item_spinner_each, llPullList, false);
            item.setText(data.get(i));
            item.setOnClickListener(v -> {
                setSelectPos(position);
                if (canPullList) {
                    setPullListShow(false);
                }
                if (itemSelectedListener != null) {
                    itemSelectedListener.onItemSelected(data.get(position), position);
                }
            });
            llPullList.addView(item);
        }
        // Re-applies the old index to the new data. If the index is now out of range, the row
        // keeps its earlier text.
        setSelectPos(selectPos);
    }

    public List<String> getData() {
        return data;
    }

    public int getSelectPos() {
        return selectPos;
    }

    public void setSelectPos(int pos) {
        selectPos = pos;
        // An out-of-range position such as -1 is still stored, but it leaves the text as it was.
        if (pos >= 0 && pos < data.size()) {
            tvText.setText(data.get(pos));
        }
    }

    /**
     * Changes only the shown text. selectPos is not touched.
     */
    public void setText(String text) {
        tvText.setText(text);
    }

    public String getText() {
        return tvText.getText().toString();
    }

    public void setCanPullList(boolean canPullList) {
        this.canPullList = canPullList;
    }

    public void setLLRootShow(boolean show) {
        llRoot.setVisibility(show ? VISIBLE : GONE);
    }

    public void setPullListShow(boolean show) {
        llPullList.setVisibility(show ? VISIBLE : GONE);
    }

    public void setOnClickListener(onClickListener listener) {
        clickListener = listener;
    }

    public void setOnItemSelectedListener(onItemSelectedListener listener) {
        itemSelectedListener = listener;
    }

    public interface onClickListener {
        void onClick();
    }

    public interface onItemSelectedListener {
        void onItemSelected(String item, int position);
    }
}
