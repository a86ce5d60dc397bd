/*
 * Turns off a MotionView's shake feature, but only while the view is attached to a window. It
 * releases the release handler, and if shake was added it stops the detector, hides the overlay
 * and detaches the root view.
 */
package cj.mobile.blk;

import android.view.View;

public class ShakeDisableRunnable implements Runnable {
    public final MotionView view;

    public ShakeDisableRunnable(MotionView view) {
        this.view = view;
    }

    @Override
    public void run() {
        if (view.isAttachedToWindow()) {
            if (view.releaseHandler != null) {
                view.releaseHandler.release();
            }
            if (BoolUtils.isTrue(view.isShakeAdd)) {
                // Each stage has its own catch, so a failure to stop the detector still lets the
                // view removal run.
                try {
                    if (view.shakeDetector != null) {
                        view.shakeDetector.stop();
                    }
                } catch (Throwable e) {
                    Logger.errorWithCause("AFMotionView disableShakeFeature release detector error", e);
                }
                try {
                    if (view.overlay != null) {
                        view.overlay.cancelAnimation();
                        view.overlay.setVisibility(View.INVISIBLE);
                    }
                    ViewUtils.removeFromParent(view.rootView);
                } catch (Throwable e) {
                    Logger.errorWithCause("AFMotionView disableShakeFeature remove view error", e);
                }
            }
        }
    }
}
