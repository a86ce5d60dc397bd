/*
 * Suspends the caller until the deferred completes and returns its value; cancelling the caller
 * ends the wait.
 */
package com.tencent.iot.explorer.link.kitlink.fragment

import kotlinx.coroutines.CompletableDeferred

/**
 * requestTagDateInfo 中等待响应
 */
internal class TagDateInfoResponseAwaiter(
    private val deferred: CompletableDeferred<String>,
) {
   suspend operator fun invoke(): String = deferred.await()
}
