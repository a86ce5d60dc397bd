/*
 * Schedules an expiry timer for the placement named by adId, using the switch and interval from
 * that placement's config. The owner is held only through a weak reference, and ticks go to one
 * callback that is built in the constructor and reused by every restart.
 */
package cj.mobile.adky.ad;

import android.text.TextUtils;

import cj.mobile.adky.config.ConfigManager;
import cj.mobile.adky.placement.PlacementConfig;
import cj.mobile.adky.timer.AdTimer;

import java.lang.ref.WeakReference;

public final class ExpireTimer {
    public final WeakReference ownerRef;
    public final ExpireTimerCallback tickListener;

    public AdTimer timer;
    public boolean active = false;
    public String adId;

    public ExpireTimer(ExpireTimerOwner owner) {
        ownerRef = new WeakReference(owner);
        tickListener = new ExpireTimerCallback(this);
    }

    /**
     * Does nothing while adId is empty. A repeated call cancels any running timer before it makes
     * a new one, so at most one timer exists at a time.
     */
    public final synchronized void start() {
        if (TextUtils.isEmpty(adId))
            return;

        PlacementConfig config = ConfigManager.getInstance().getConfig(adId);

        if (timer != null)
            stop();

        // Only an expire switch of exactly 1 arms a timer. A missing config or any other value
        // leaves no timer running after the stop above.
        if (config != null && config.expireSwitch == 1) {
            active = true;

            // the interval is never shorter than two seconds
            long time = config.expireInterval;
            if (time <= 2000)
                time = 2000;
            // For example, a configured 1500 ms becomes 2000 ms, while 5000 ms is used unchanged.
            timer = new AdTimer(time, tickListener);
            timer.start();
        }
    }

    public final synchronized void stop() {
        if (timer != null)
            timer.cancel();
        // Clearing the field lets stop be called repeatedly, and lets start tell that nothing is
        // running.
        timer = null;
    }

}
