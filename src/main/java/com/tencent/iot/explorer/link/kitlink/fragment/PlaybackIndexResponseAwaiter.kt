/*
 * Suspends the caller until the given deferred is completed, then returns the completed string
 * unchanged.
 */
package com.tencent.iot.explorer.link.kitlink.fragment

import kotlinx.coroutines.CompletableDeferred

/**
 * requestPlaybackIndex 中等待响应
 */
internal class PlaybackIndexResponseAwaiter(
    private val deferred: CompletableDeferred<String>,
) {
    suspend operator fun invoke(): String = deferred.await()
}
