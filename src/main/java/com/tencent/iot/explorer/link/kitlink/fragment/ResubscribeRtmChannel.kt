/*
 * Resubscribes the RTM channel for rtmUid and returns once it reports subscribed; a null uid makes
 * it do nothing.
 */
package com.tencent.iot.explorer.link.kitlink.fragment

import kotlinx.coroutines.delay

internal suspend fun VideoRTCPlaybackFragment.resubscribeRtmChannel() {
    val uid = rtmUid ?: return
    repeat(3) { // 最多尝试3次
        if (rtmManager.isChannelSubscribed(uid)) {
            return
        }
        rtmManager.subscribeChannel(uid)
        delay(1000) // 等待1秒后再次检查
    }
}
