/*
 * When run, logs the first remote frame's size and elapsed milliseconds, then schedules the time
 * and progress refresh one second later.
 */
package com.tencent.iot.explorer.link.kitlink.fragment

import android.os.Handler
import android.util.Log

internal class FirstRemoteFrameRunnable(
    private val fragment: VideoRTCPlaybackFragment,
    private val width: Int,
    private val height: Int,
    private val elapsed: Int,
) : Runnable {
    override fun run() {
        Log.e(fragment.TAG, String.format("远端出图 %dx%d %dms ", width, height, elapsed))
        Handler().postDelayed(RemoteFrameRefreshRunnable(fragment), 1000)
    }
}
