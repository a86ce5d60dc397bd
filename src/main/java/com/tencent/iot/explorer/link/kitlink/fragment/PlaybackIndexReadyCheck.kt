/*
 * Polls the fragment until RTM is logged in, rtmUid is set and that uid's channel is subscribed,
 * then returns true.
 */
package com.tencent.iot.explorer.link.kitlink.fragment

import kotlinx.coroutines.delay

/**
 * requestPlaybackIndex 中等待 RTM 登录并订阅 rtmUid 频道
 */
internal class PlaybackIndexReadyCheck(
    private val fragment: VideoRTCPlaybackFragment,
) {
    suspend operator fun invoke(): Boolean {
        while (!fragment.rtmManager.isLoggedIn()
            || fragment.rtmUid.isNullOrEmpty()
            || !fragment.rtmManager.isChannelSubscribed(fragment.rtmUid!!)
        ) {
            // Rechecks every 100 ms, with no timeout.
            delay(100)
        }
        return true
    }
}
