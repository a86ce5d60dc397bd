/*
 * On send failure, completes the deferred with an empty string so any awaiting coroutine can
 * resume; the ErrorInfo is ignored.
 */
package com.tencent.iot.explorer.link.kitlink.fragment

import io.agora.rtm.ErrorInfo

import kotlinx.coroutines.CompletableDeferred

/**
 * requestPlaybackIndex 中 request 发送失败的处理
 */
internal class PlaybackIndexResponseErrorHandler(
    private val deferred: CompletableDeferred<String>,
) : (ErrorInfo) -> Unit {
    override fun invoke(info: ErrorInfo) {
        deferred.complete("")
    }
}
