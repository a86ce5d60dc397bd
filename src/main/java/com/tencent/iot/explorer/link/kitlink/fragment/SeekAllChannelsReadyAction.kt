/*
 * Marks the fragment's playback as ready, then starts the job that refreshes the playback time and
 * progress.
 */
package com.tencent.iot.explorer.link.kitlink.fragment

/**
 * sendSeekCommandToAllChannels 中标记回放就绪并启动时间与进度刷新
 */
internal class SeekAllChannelsReadyAction(
    private val fragment: VideoRTCPlaybackFragment,
) {
    suspend operator fun invoke() {
        fragment.playbackReady = true
        fragment.startJobRereshTimeAndProgress()
    }
}
