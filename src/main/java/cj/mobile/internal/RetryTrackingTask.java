/*
 * Retries failed tracking on a fixed 3-second cycle: when the network is reachable it asks the
 * tracking manager to resend failed items, then reschedules the manager's handler task.
 */
package cj.mobile.internal;

import android.os.Handler;

public class RetryTrackingTask extends HandlerTask {
    public final TrackingManager trackingManager;

    @Override
    public void retryFailedTracking() {
        try {
            if (ConnectivityUtil.isNetworkAvailable()) {
                try {
                    this.trackingManager.resendFailed();
                } catch (Throwable e) {
                    Logger.logError("retryFailedTracking error = ", e);
                }
            }
            final HandlerTask handlerTask = this.trackingManager.handlerTask;
                Environment2 environment = Environment2.getInstance();
                environment.getClass();
                // This runs even when offline or when resending throws, since that error is caught
                // above, so the polling continues.
                handlerTask.schedule(3 * 1000);
        } catch (Throwable e) {
            Logger.logError("retryFailedTracking error = ", e);
        }
    }

    public RetryTrackingTask(TrackingManager trackingManager, Handler handler) {
        super(handler);
        this.trackingManager = trackingManager;


    }

}
