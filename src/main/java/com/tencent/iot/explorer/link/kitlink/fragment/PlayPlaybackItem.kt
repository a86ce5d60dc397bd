/*
 * Plays the time range of playbacks[pos] on the selected channel; a negative selection falls back
 * to channel 0.
 */
package com.tencent.iot.explorer.link.kitlink.fragment

internal suspend fun VideoRTCPlaybackFragment.playPlaybackItem(pos: Int) {
    val channelIndex = selectedVideoIndex.coerceAtLeast(0)
    val start = playbacks[pos].start_time
    val end = playbacks[pos].end_time
    playVideo(channelIndex, start, end, 0)
}
