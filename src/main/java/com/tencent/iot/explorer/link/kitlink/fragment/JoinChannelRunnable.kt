/*
 * Joins the fragment's RTC channel only when both its token and channel name are non-null and
 * non-empty; otherwise it just logs an error. agoraChannel appears only in the log.
 */
package com.tencent.iot.explorer.link.kitlink.fragment

import android.text.TextUtils
import android.util.Log

class JoinChannelRunnable(private val fragment: VideoRTCPlaybackFragment, private val agoraChannel: Int) : Runnable {
    override fun run() {
        if (!TextUtils.isEmpty(fragment.rtcToken) && !TextUtils.isEmpty(fragment.rtcChannelName)) {
            Log.e(fragment.TAG, "获取Token成功 channel=" + agoraChannel + " cname=" + fragment.rtcChannelName)
            fragment.joinChannel()
        } else {
            Log.e(fragment.TAG, "token 或 cname 为空")
        }
    }
}
