/*
 * Wraps an error code in a Runnable that, when run, logs it at error level under the fragment's
 * TAG.
 */
package com.tencent.iot.explorer.link.kitlink.fragment

import android.util.Log

internal class ErrorCodeRunnable(
    private val fragment: VideoRTCPlaybackFragment,
    private val err: Int,
) : Runnable {
    override fun run() {
        Log.e(fragment.TAG, String.format("Error code=%d", err))
    }
}
