/*
 * Polls every 100 ms until the fragment's remoteUid is no longer 0, then returns true; there is no
 * timeout.
 */
package com.tencent.iot.explorer.link.kitlink.fragment

import kotlinx.coroutines.delay

/**
 * requestPlaybackIndex 中等待 remoteUid 准备好
 */
internal class PlaybackIndexTargetReadyCheck(
    private val fragment: VideoRTCPlaybackFragment,
) {
    suspend operator fun invoke(): Boolean {
        while (fragment.remoteUid == 0L) {
            delay(100)
        }
        return true
    }
}
