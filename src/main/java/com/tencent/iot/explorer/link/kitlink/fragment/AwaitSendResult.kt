/*
 * Suspends until the deferred completes, then returns its Boolean result.
 */
package com.tencent.iot.explorer.link.kitlink.fragment

import kotlinx.coroutines.CompletableDeferred

internal suspend fun awaitSendResult(deferred: CompletableDeferred<Boolean>): Boolean = deferred.await()
