/*
 * Sets the dim amount and background blur for a dialog or window, choosing a path by SDK level. On
 * API 31 and up it adds the blur-behind flag and registers a cross-window blur listener while the
 * decor view is attached; each callback reapplies the dim amount and radius. On API 30 one flag,
 * read once from two system properties, decides, and when it is set the blur radius is animated on
 * the view root's surface through reflection. Below API 30 only the no-blur dim is applied, and
 * every reflective call swallows its failures.
 */
package com.tencent.iot.explorer.link.kitlink.util;

import android.annotation.SuppressLint;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.os.Build;
import android.view.SurfaceControl;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.NonNull;

import java.lang.reflect.Method;
import java.util.function.Consumer;

public final class WindowBlurHelper {
    private static final float DIM_WITH_BLUR = 0.1f;
    private static final float DIM_NO_BLUR = 0.32f;
    private static final int BLUR_RADIUS_API31 = 20;
    private static final int BLUR_RADIUS_ANIM_END_API30 = 53;
    /**
     * Computed once at class load: true only if the first property reads true and the second does
     * not, so a failed property read leaves it false.
     */
    private static final boolean SUPPORT_BLUR_API30 = getSystemProperty("ro.surface_flinger.supports_background_blur", false)
            && !getSystemProperty("persist.sys.sf.disable_blurs", false);
    private static final int SDK_API_30 = Build.VERSION_CODES.R;
    private static final int SDK_API_31 = Build.VERSION_CODES.S;


    private WindowBlurHelper() {
    }

    /**
     * Calls the hidden static getBoolean reflectively, so the receiver passed to invoke is
     * ignored; a missing class or method or a failed call returns defaultValue.
     */
    public static boolean getSystemProperty(String key, boolean defaultValue) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            //noinspection ConstantConditions
            return (boolean) clazz.getMethod("getBoolean", String.class, boolean.class).invoke(clazz, key, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static void setupDialogBlur(Dialog dialog) {
        Window window = dialog.getWindow();
        // A dialog without a window gets no dim or blur changes at all.
        if (window == null) return;
        setupWindowBlurListener(window);
    }

    @SuppressLint({"WrongConstant", "PrivateApi"})
    public static void setupWindowBlurListener(Window window) {
        if (Build.VERSION.SDK_INT >= SDK_API_31) {
            window.addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);

            // One listener instance is kept so the exact object registered on attach is the one
            // removed on detach.
            BlurEnabledListener listener = enabled -> updateWindowForBlurs(window, enabled);
            window.getDecorView().addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewDetachedFromWindow(@NonNull View v) {
                    removeCrossWindowBlurEnabledListener(window, listener);
                }

                @Override
                public void onViewAttachedToWindow(@NonNull View v) {
                    addCrossWindowBlurEnabledListener(window, listener);
                }
            });
        } else if (Build.VERSION.SDK_INT == SDK_API_30) {
            updateWindowForBlurs(window, SUPPORT_BLUR_API30);
        } else {
            updateWindowForBlurs(window, false);
        }
    }

    public static void updateWindowForBlurs(Window window, boolean blursEnabled) {
        // Dim is 0.1 when blur is on and 0.32 otherwise.
        window.setDimAmount(blursEnabled ? DIM_WITH_BLUR : DIM_NO_BLUR);
        if (Build.VERSION.SDK_INT >= SDK_API_31) {
            // On API 31 and up the radius is set whether or not blur is enabled.
            setBlurBehindRadius(window, BLUR_RADIUS_API31);
        } else if (Build.VERSION.SDK_INT == SDK_API_30 && blursEnabled) {
            // Each call with blur enabled on API 30 starts a new animator.
            applyBlurViaReflectionApi30(window);
        }
    }

    @SuppressLint("PrivateApi")
    private static void setBlurBehindRadius(Window window, int amount) {
        try {
            final WindowManager.LayoutParams lp = window.getAttributes();
            // The setter is looked up by name on the runtime class; if the lookup fails, the
            // attributes stay unchanged.
            Method method = lp.getClass().getMethod("setBlurBehindRadius", int.class);
            method.invoke(lp, amount);
            // The changed params take effect only once they are written back here.
            window.setAttributes(lp);
        } catch (Throwable ignore) {
        }
    }

    @SuppressLint("PrivateApi")
    private static void addCrossWindowBlurEnabledListener(Window window, BlurEnabledListener listener) {
        try {
            window.getWindowManager().getClass()
                    .getMethod("addCrossWindowBlurEnabledListener", Consumer.class)
                    .invoke(window.getWindowManager(), listener);
        } catch (Throwable ignore) {
            // If registration fails, the window falls back to the no-blur dim, and on API 31 and
            // up the radius is still set.
            updateWindowForBlurs(window, false);
        }
    }

    @SuppressLint("PrivateApi")
    private static void removeCrossWindowBlurEnabledListener(Window window, BlurEnabledListener listener) {
        try {
            window.getWindowManager().getClass()
                    .getMethod("removeCrossWindowBlurEnabledListener", Consumer.class)
                    .invoke(window.getWindowManager(), listener);
        } catch (Throwable ignore) {
        }
    }

    @SuppressLint("PrivateApi")
    private static void applyBlurViaReflectionApi30(Window window) {
        try {
            View rootView = window.getDecorView();
            Method viewRootImpl = rootView.getClass().getMethod("getViewRootImpl");
            Object viewRoot = viewRootImpl.invoke(rootView);
            // Without a view root the method returns and no blur is applied.
            if (viewRoot == null) return;

            Method surfaceControl = viewRoot.getClass().getMethod("getSurfaceControl");
            SurfaceControl sc = (SurfaceControl) surfaceControl.invoke(viewRoot);
            // Looked up once, so each animation frame only has to invoke it.
            Method setBackgroundBlurRadius = SurfaceControl.Transaction.class.getDeclaredMethod(
                    "setBackgroundBlurRadius", SurfaceControl.class, int.class);

            // Animates the radius from 1 to 53 with a decelerating curve, building and applying a
            // fresh transaction on each frame.
            ValueAnimator blurAnimator = ValueAnimator.ofInt(1, BLUR_RADIUS_ANIM_END_API30);
            blurAnimator.setInterpolator(new DecelerateInterpolator());
            blurAnimator.addUpdateListener(a -> {
                try {
                    final SurfaceControl.Transaction transaction = new SurfaceControl.Transaction();
                    Object value = a.getAnimatedValue();
                    // A null animated value skips the radius, but the empty transaction is still
                    // applied.
                    if (value != null) {
                        setBackgroundBlurRadius.invoke(transaction, sc, value);
                    }
                    transaction.apply();
                } catch (Throwable ignore) { }
            });
            rootView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(@NonNull View v) { }

                @Override
                public void onViewDetachedFromWindow(@NonNull View v) {
                    // Stops per-frame surface writes once the window's view is detached.
                    blurAnimator.cancel();
                }
            });
            blurAnimator.start();
        } catch (Throwable ignore) { }
    }

    // Is itself the Consumer handed to the window manager, so the same instance can be removed again.
    private interface BlurEnabledListener extends Consumer<Boolean> {
        /**
         * The Boolean from accept is unboxed when passed here, so a null value would throw
         * NullPointerException.
         */
        void onBlurEnabledChanged(boolean enabled);

        @Override
        default void accept(Boolean enabled) {
            onBlurEnabledChanged(enabled);
        }
    }
}
