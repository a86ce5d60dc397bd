/*
 * Shows the user the localized playback start timeout message.
 */
package com.tencent.iot.explorer.link.kitlink.fragment

import com.tencent.iot.explorer.link.R

internal suspend fun VideoRTCPlaybackFragment.showPlaybackStartTimeout() {
    show(getString(R.string.agora_playback_start_timeout))
}
