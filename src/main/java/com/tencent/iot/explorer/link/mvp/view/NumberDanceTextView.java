package com.tencent.iot.explorer.link.mvp.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** A number that counts up from 0 to its value when it is set. */
public class NumberDanceTextView extends AppCompatTextView {
    private ValueAnimator animator;

    public NumberDanceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Counts up to the whole number in text over duration ms. */
    public void setNumberText(String text, long duration) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(0, Integer.parseInt(text));
        animator.setDuration(duration);
        animator.addUpdateListener(a -> setText(String.valueOf(a.getAnimatedValue())));
        animator.start();
    }
}
