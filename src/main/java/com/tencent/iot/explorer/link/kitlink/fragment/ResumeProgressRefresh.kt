/*
 * Restarts the time and progress refresh job, like restartProgressRefresh.
 */
package com.tencent.iot.explorer.link.kitlink.fragment

internal fun VideoRTCPlaybackFragment.resumeProgressRefresh() {
    startJobRereshTimeAndProgress()
}
