package com.tencent.iot.explorer.link.kitlink.fragment

/**
 * Coroutine-based seek backward operation (moves back 15 seconds).
 */
class SeekBackwardCoroutine(private val fragment: VideoRTCPlaybackFragment) {
    suspend fun execute() {
        // The position is read from channel 0 only, and every channel seeks to that value minus
        // 15000 ms.
        val currentTimeMs = fragment.getCurrentPosition(0) - 15000L
        fragment.sendSeekCommandToAllChannels(currentTimeMs)
    }
}
