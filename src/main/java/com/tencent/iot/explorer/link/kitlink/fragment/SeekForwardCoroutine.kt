package com.tencent.iot.explorer.link.kitlink.fragment

/**
 * Coroutine-based seek forward operation (moves forward 15 seconds).
 */
class SeekForwardCoroutine(private val fragment: VideoRTCPlaybackFragment) {
    suspend fun execute() {
        // The position is read from channel 0 only, and every channel seeks to that value plus
        // 15000 ms.
        val currentTimeMs = fragment.getCurrentPosition(0) + 15000L
        fragment.sendSeekCommandToAllChannels(currentTimeMs)
    }
}
