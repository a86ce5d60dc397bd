/*
 * Runnable that starts the fragment's time and progress refresh job when run.
 */
package com.tencent.iot.explorer.link.kitlink.fragment

internal class RemoteFrameRefreshRunnable(
    private val fragment: VideoRTCPlaybackFragment,
) : Runnable {
    override fun run() {
        fragment.startJobRereshTimeAndProgress()
    }
}
