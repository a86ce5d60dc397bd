/*
 * Runs a debounced seek. After 150 ms it calls seekLocalPlayback on the IO dispatcher with
 * isSeeking set, which makes handlePlayEvent ignore reconnect events, and it keeps that flag set
 * for another 500 ms.
 */
package com.tencent.iot.explorer.link.kitlink.fragment

import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import java.util.concurrent.CancellationException

internal suspend fun VideoLocalPlaybackFragment.seekToTime(scope: CoroutineScope, newTimeValue: Int) {
    delay(150)

    if (playbacks.isEmpty()) {
        isSeeking = false
        return
    }

    isSeeking = true
    try {
        withContext(Dispatchers.IO) {
            seekLocalPlayback(newTimeValue)
        }
        delay(500)
    } catch (e: CancellationException) {
        // Cancellation is rethrown so the coroutine stops, while other failures are only logged.
        throw e
    } catch (e: Exception) {
        Log.e(TAG, "Seek operation failed: ${e.message}")
    } finally {
        // isSeeking is cleared only if the scope is still active.
        if (scope.isActive) isSeeking = false
    }
}
