/*
 * Shows a bar of four text buttons (check all, inverse, delete, download) and slides it up or down
 * by its own measured height. Each constructor inflates the layout and looks up the buttons, so
 * the setters and listener hookup can be called right after construction. The height is recorded
 * in onSizeChanged, so show and hide only move the view once it has been laid out. Clicks are
 * forwarded to one OnEditClickListener, and the two state setters swap icon, text colour and, for
 * delete, the enabled flag.
 */
package com.tencent.iot.explorer.link.mvp.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.iot.explorer.link.R;
import com.tencent.iot.explorer.link.kitlink.util.OnMultiClickListener;

/**
 * Bottom edit bar with check-all, inverse, delete and download actions that slides in and out vertically.
 */
public class EditView extends FrameLayout {

    /**
     * Bound once in initView from the inflated layout; the listener and state setters use them
     * directly.
     */
    private TextView tvCheckAll, tvInverse, tvDelete, tvDownload;

    /**
     * Last laid-out height in pixels; it stays 0 until the first size change, and then show and
     * hide animate a distance of 0.
     */
    private int height;

    public EditView(Context context) {
        super(context);
        initView(context);
    }

    public EditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public EditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Attaching to this view with attachToRoot true makes the layout's children direct children of
     * the bar, so findViewById resolves them.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_edit_view, this, true);
        tvCheckAll = findViewById(R.id.tv_check_all);
        tvInverse = findViewById(R.id.tv_inverse);
        tvDelete = findViewById(R.id.tv_delete);
        tvDownload = findViewById(R.id.tv_download);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // getHeight here equals h, the new height passed to this callback.
        height = getHeight();
    }

    /**
     * One listener serves all four buttons; each button's click calls its own method on that
     * listener. Calling this again replaces the earlier listeners.
     */
    public void addOnClickListener(OnEditClickListener onClickListener) {
        tvCheckAll.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                onClickListener.OnCheckAllClick(view);
            }
        });

        tvInverse.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                onClickListener.OnInverseClick(view);
            }
        });

        tvDelete.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                onClickListener.OnDeleteClick(view);
            }
        });

        tvDownload.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                onClickListener.onDownloadClick(view);
            }
        });
    }

    /**
     * False gives ic_sel_all with a fixed text colour; true gives ic_check with white text. The
     * icon is set as the top compound drawable.
     */
    public void setTvCheckAllDrawable(boolean isSelected) {
        Drawable drawable = !isSelected ? getResources().getDrawable(R.mipmap.ic_sel_all) : getResources().getDrawable(R.mipmap.ic_check);
        tvCheckAll.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        tvCheckAll.setTextColor(!isSelected ? Color.parseColor("#aeb3c0") : getResources().getColor(R.color.color_white));
    }

    /**
     * Same icon and colour switch as the check-all setter, using the delete icons.
     */
    public void setTvDeleteDrawable(boolean isDelete) {
        Drawable drawable = !isDelete ? getResources().getDrawable(R.mipmap.ic_delete2) : getResources().getDrawable(R.mipmap.ic_delete3);
        tvDelete.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        tvDelete.setTextColor(!isDelete ? Color.parseColor("#aeb3c0") : getResources().getColor(R.color.color_white));
        // Disabling the view when false keeps delete clicks from reaching the listener while
        // nothing is marked for deletion.
        tvDelete.setEnabled(isDelete);
    }

    /**
     * Animates from 0 up by its full height over 300 ms, so the bar is expected to start just
     * outside its visible area.
     */
    public void show() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "translationY", 0, -height);
        animator.setDuration(300);
        animator.start();
    }

    /**
     * Always starts from -height rather than the current offset, so calling it while hidden makes
     * the bar jump up and slide back down.
     */
    public void hide() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "translationY", -height, 0);
        animator.setDuration(300);
        animator.start();
    }

    /**
     * Implemented by the host; the bar only forwards clicks to it.
     */
    public interface OnEditClickListener {
        void OnCheckAllClick(View checkAll);

        void OnInverseClick(View inverse);

        void OnDeleteClick(View delete);

        void onDownloadClick(View download);
    }
}
