package com.tencent.iot.explorer.link.kitlink.util;

import android.os.SystemClock;
import android.view.View;

/** A click listener that ignores a click coming within 1 s of the last one it passed on. */
public abstract class OnMultiClickListener implements View.OnClickListener {
    private static final long MIN_INTERVAL_MS = 1000;
    private long lastClickMs = -MIN_INTERVAL_MS;

    public abstract void onMultiClick(View v);

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickMs >= MIN_INTERVAL_MS) {
            lastClickMs = now;
            onMultiClick(v);
        }
    }
}
