/*
 * Restarts the time and progress refresh job via startJobRereshTimeAndProgress.
 */
package com.tencent.iot.explorer.link.kitlink.fragment

internal fun VideoRTCPlaybackFragment.restartProgressRefresh() {
    startJobRereshTimeAndProgress()
}
