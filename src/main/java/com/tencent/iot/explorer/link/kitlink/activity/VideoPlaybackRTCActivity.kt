package com.tencent.iot.explorer.link.kitlink.activity

import androidx.fragment.app.Fragment
import com.tencent.iot.explorer.link.R
import com.tencent.iot.explorer.link.kitlink.fragment.VideoRTCPlaybackFragment

/** A camera's playback over Agora RTC/RTM (VideoRTCPlaybackFragment), with the same extras. */
class VideoPlaybackRTCActivity : VideoPlaybackActivity() {
    override val titleRes = R.string.playback

    override fun newFragment(): Fragment = VideoRTCPlaybackFragment()
}
