/*
 * Toggles playback using currentPlayerState, where true means playing. Each branch first switches
 * the UI on the main dispatcher. It then sends a JSON command through SendMsg in the caller's
 * context and acts on its boolean result.
 */
package com.tencent.iot.explorer.link.kitlink.fragment

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun VideoRTCPlaybackFragment.playbackToggle() {
    if (currentPlayerState) {
        // 播放 -> 暂停
        withContext(Dispatchers.Main) { applyPauseUi() }
        // The channel is clamped to at least 0, so an index of -1 sends channel 0. Each command
        // takes a fresh atomic seq increment.
        val pauseCmd = "{\"channel\":${selectedVideoIndex.coerceAtLeast(0)},\"channel_name\":\"$rtcChannelName\",\"rtc_uid\":$rtcUid,\"ver\":1,\"data\":{},\"cmd\":\"playback_pause\",\"type\":\"request\",\"seq\":${seqAtomic.incrementAndGet()}}"
        val ok = SendMsg(pauseCmd)
        if (ok) {
            withContext(Dispatchers.Main) { onPauseSucceeded() }
        } else {
            withContext(Dispatchers.Main) { pauseFailToast() }
        }
    } else {
        // 暂停 -> 播放，先切为播放状态，再发送 resume 命令；失败仅提示
        withContext(Dispatchers.Main) { showPlayingState() }
        // This has the same layout as the pause command and differs only in cmd.
        val resumeCmd = "{\"channel\":${selectedVideoIndex.coerceAtLeast(0)},\"channel_name\":\"$rtcChannelName\",\"rtc_uid\":$rtcUid,\"ver\":1,\"data\":{},\"cmd\":\"playback_resume\",\"type\":\"request\",\"seq\":${seqAtomic.incrementAndGet()}}"
        val ok = SendMsg(resumeCmd)
        if (ok) {
            // 恢复命令发送成功后重启时间/进度刷新
            withContext(Dispatchers.Main) { restartProgressRefresh() }
        } else {
            withContext(Dispatchers.Main) { resumeFailToast() }
        }
    }
}
