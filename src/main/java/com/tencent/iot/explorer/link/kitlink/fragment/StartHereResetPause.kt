/*
 * Sets the fragment's stored pause time to zero when executed.
 */
package com.tencent.iot.explorer.link.kitlink.fragment

/**
 * Reset pause time to 0.
 */
class StartHereResetPause(private val fragment: VideoRTCPlaybackFragment) {
    fun execute() {
        fragment.pauseTime = 0
    }
}
