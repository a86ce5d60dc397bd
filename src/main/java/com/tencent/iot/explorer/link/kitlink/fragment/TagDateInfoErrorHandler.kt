/*
 * Logs the send failure, then removes the pending month deferred for seq and completes it with an
 * empty string; an absent seq is skipped.
 */
package com.tencent.iot.explorer.link.kitlink.fragment

import android.util.Log

import io.agora.rtm.ErrorInfo

/**
 * requestTagDateInfo 中 request 发送失败的处理
 */
internal class TagDateInfoErrorHandler(
    private val fragment: VideoRTCPlaybackFragment,
    private val seq: Int,
) : (ErrorInfo) -> Unit {
    override fun invoke(error: ErrorInfo) {
        Log.e(fragment.TAG, "月录像日期查询发送失败: $error")
        fragment.pendingMonthResponses.remove(seq)?.complete("")
    }
}
