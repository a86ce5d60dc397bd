/*
 * Sets playbackReady before starting the job that refreshes playback time and progress.
 */
package com.tencent.iot.explorer.link.kitlink.fragment

internal suspend fun VideoRTCPlaybackFragment.markPlaybackReady() {
    playbackReady = true
    startJobRereshTimeAndProgress()
}
