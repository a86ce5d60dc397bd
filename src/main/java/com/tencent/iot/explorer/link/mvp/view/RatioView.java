/*
 * Image view that, once a nonzero ratio is set through the layout_ratio attribute or setRatio,
 * measures its height as 9/16 of the width it is offered; with ratio 0 it measures like a plain
 * image view.
 */
package com.tencent.iot.explorer.link.mvp.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.tencent.iot.explorer.link.R;

public class RatioView extends AppCompatImageView {

    /**
     * Zero leaves the parent's height spec untouched; any other value, whatever its size, switches
     * on the fixed 16:9 height.
     */
    private float mRatio = 0;

    public RatioView(Context context) {
        super(context);
    }

    public RatioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RatioView);
        mRatio = a.getFloat(R.styleable.RatioView_layout_ratio, 0);
        a.recycle();
    }

    public RatioView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RatioView, defStyle, 0);
        mRatio = a.getFloat(R.styleable.RatioView_layout_ratio, 0);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int newHeightMeasureSpec = heightMeasureSpec;
        if (0 != mRatio) {
            // 设置了比例时按 16:9 计算高度
            int height = (int) ((float) width / 16 * 9);
            newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, newHeightMeasureSpec);
    }


    /**
     * Only onMeasure reads this value, so a new ratio takes effect at the next measure pass.
     */
    public void setRatio(float ratio) {
        mRatio = ratio;
    }
}
