/*
 * Draws a stroked ring: first a full background circle, then an arc that starts at twelve o'clock
 * with a sweep of progress × 3.6 degrees. setProgress animates the stored progress toward the
 * target and redraws on each frame.
 */
package com.tencent.iot.explorer.link.mvp.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** A ring filled clockwise from the top to a percentage. */
public class CircleProgressView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float progress;
    private ValueAnimator animator;

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        // The stroke is 12 dp converted to pixels, so the ring is equally thick on every screen
        // density.
        paint.setStrokeWidth(12 * getResources().getDisplayMetrics().density);
    }

    /** Fills the ring to progress % (0-100), moving there over duration ms. */
    public void setProgress(int progress, long duration) {
        // Cancelling first stops two animators writing progress at once. The new one starts from
        // the value where the old one stopped.
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(this.progress, progress);
        animator.setDuration(duration);
        animator.addUpdateListener(a -> {
            this.progress = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is centred on the oval's edge, so insetting by half the stroke keeps it
        // inside the view.
        float inset = paint.getStrokeWidth() / 2;
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        paint.setColor(0xFFE5E5E5);
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(0xFF2C99FD);
        // A progress of 25 sweeps 90 degrees clockwise from -90, which draws the top-right
        // quarter.
        canvas.drawArc(oval, -90, progress * 3.6f, false, paint);
    }
}
