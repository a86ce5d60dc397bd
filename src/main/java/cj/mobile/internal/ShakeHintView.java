/*
 * Builds a shake prompt: a 90 dp icon box holding a phone image, with a text label centred beneath
 * it on a rounded translucent background. The constructor creates a gyroscope listener whose
 * callback gets this view. The sensor is registered when the window gains focus and released when
 * focus is lost or the view detaches, but focus changes only act while active is true.
 * startRotation flips the phone icon in an endless animation that detaching cancels. A
 * four-argument callback is stored for others to read through getCallback.
 */
package cj.mobile.internal;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cj.ad.ly.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function4;

public final class ShakeHintView extends RelativeLayout {
    public RelativeLayout iconContainer;
    public ImageView phoneIcon;
    public TextView hintText;
    /**
     * Defaults to false, and while false, focus changes neither register nor release the gyroscope
     * listener.
     */
    public boolean active = false;

    public ShakeListener shakeDetector;
    /**
     * Kept so startRotation can skip while one is running and detaching can cancel it.
     */
    public ObjectAnimator rotateAnimator;

    public ShakeHintView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        iconContainer = new RelativeLayout(context);
        // A generated id is needed so the label can be placed below this box by the BELOW rule.
        int iconId = RelativeLayout.generateViewId();
        iconContainer.setId(iconId);
        iconContainer.setBackgroundResource(R.drawable.cj_icon_shake_bottom);
        // The icon box is 90 dp square and horizontally centred at the top of this layout.
        LayoutParams iconParams = new LayoutParams(DensityUtil2.dpToPx(90f), DensityUtil2.dpToPx(90f));
        iconParams.addRule(CENTER_HORIZONTAL, RelativeLayout.TRUE);
        addView(iconContainer, iconParams);
        phoneIcon = new ImageView(context);
        phoneIcon.setImageResource(R.drawable.cj_icon_rotate_phone);
        LayoutParams phoneParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        phoneParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        iconContainer.addView(phoneIcon, phoneParams);
        hintText = new TextView(context);
        hintText.setTextColor(getResources().getColor(R.color.cj_color_white));
        hintText.setTextSize(16f);
        hintText.setGravity(Gravity.CENTER);
        hintText.setText("扭一扭打开广告");
        GradientDrawable textBg = new GradientDrawable();
        textBg.setShape(GradientDrawable.RECTANGLE);
        textBg.setCornerRadius(DensityUtil2.dpToPx(8f));
        // ARGB black at alpha 0x66, about 40 percent opaque.
        textBg.setColor(0x66000000);
        hintText.setBackground(textBg);
        int padH = DensityUtil2.dpToPx(10f);
        int padV = DensityUtil2.dpToPx(6f);
        hintText.setPadding(padH, padV, padH, padV);
        LayoutParams textParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.addRule(CENTER_HORIZONTAL, RelativeLayout.TRUE);
        // Leaves a 10 dp gap between the icon box and the label.
        textParams.topMargin = DensityUtil2.dpToPx(10f);
        textParams.addRule(BELOW, iconContainer.getId());
        addView(hintText, textParams);
        // Runs last, after every child view exists.
        initDetector();
    }

    public final void initDetector() {
        ShakeListener detector = new ShakeListener(getContext());
        detector.callback = new ShakeCallback(this);
        this.shakeDetector = detector;
    }

    /**
     * Returns the same raw field that setCallback writes, with no copy or check.
     */
    public final Function4<Integer, Integer, Integer, Long, Unit> getCallback() {
        return CJKTShakeViewCB;
    }

    public final void setCallback(Function4<? super Integer, ? super Integer, ? super Integer, ? super Long, Unit> callback) {
        CJKTShakeViewCB = callback;
    }

    public final void startRotation() {
        ObjectAnimator current = rotateAnimator;
        // Prevents stacking a second endless animator, while a cancelled or never-started one is
        // replaced by a fresh one.
        if (current != null && current.isRunning()) return;
        // One cycle goes 0 to 180 and back to 0 degrees in 1500 ms, repeated forever.
        ObjectAnimator rotation = ObjectAnimator.ofFloat(phoneIcon, ROTATION_Y,0f, 180f, 0f);
        rotation.setInterpolator(new LinearInterpolator());
        rotation.setRepeatCount(ValueAnimator.INFINITE);
        rotation.setDuration(1500L);
        rotation.start();
        this.rotateAnimator = rotation;
    }

    public final void setTextColor(int color) {
        hintText.setTextColor(color);
    }

    public final void setData(boolean enabled) {
        this.hintText.setText("扭一扭打开广告");
    }

    public final void setCooldownMs(long cooldownMs) {
        if (shakeDetector != null) {
            // Negative values become 10000 ms while zero is kept: -1 gives 10000, 0 gives 0, 5000
            // gives 5000.
            cooldownMs = cooldownMs < 0L ? 10000L : cooldownMs;
            ShakeListener detector = shakeDetector;
            if (detector != null) {
                detector.cooldownMs = cooldownMs;
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Untyped backing field for getCallback and setCallback, null until setCallback is called.
     */
    public Function4 CJKTShakeViewCB;


    @Override
    public void onDetachedFromWindow() {

        super.onDetachedFromWindow();

        // Stops the endless rotation once the view is off screen; a later startRotation builds a
        // new one, since a cancelled animator is not running.
        ObjectAnimator animator = this.rotateAnimator;
        if (animator != null) {
            animator.cancel();
        }

        // Released here without checking active, so detaching always frees the sensor.
        ShakeListener listener = this.shakeDetector;
        if (listener != null) {
            try {
                SensorManager sensorManager = listener.sensorManager;
                if (sensorManager != null) {
                    sensorManager.unregisterListener(listener);
                }
            } catch (Throwable e) {
                // sensor release failures are ignored
            }
        }
    }



    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (!this.active) {
            return;
        }

        if (hasWindowFocus) {
            ShakeListener listener = this.shakeDetector;
            if (listener != null) {
                try {
                    SensorManager sensorManager = listener.sensorManager;
                    if (sensorManager != null) {
                        // listen to the gyroscope while the window has focus
                        sensorManager.registerListener(listener, sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE), SensorManager.SENSOR_DELAY_GAME);
                    }
                } catch (Throwable e) {
                    // sensor registration failures are ignored
                }
            }
        } else {
            // Losing focus stops gyroscope events and regaining it registers again, so listening
            // follows window focus.
            ShakeListener listener = this.shakeDetector;
            if (listener != null) {
                try {
                    SensorManager sensorManager = listener.sensorManager;
                    if (sensorManager != null) {
                        sensorManager.unregisterListener(listener);
                    }
                } catch (Throwable e) {
                    // sensor release failures are ignored
                }
            }
        }
    }

}
