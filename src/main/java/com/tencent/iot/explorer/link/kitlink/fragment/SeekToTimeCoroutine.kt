/*
 * Waits 150ms, then runs the seek on the IO dispatcher if any playbacks exist, logging
 * non-cancellation failures.
 */
package com.tencent.iot.explorer.link.kitlink.fragment

import android.util.Log
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

/**
 * Coroutine-based seek to time operation with debouncing.
 * Debounces rapid seek requests by 150ms.
 */
class SeekToTimeCoroutine(
    private val fragment: VideoRTCPlaybackFragment,
    private val newTimeValue: Int
) {
    suspend fun execute(scope: CoroutineScope) {
        try {
            // If the job is cancelled during this wait, the seek is dropped. This is what lets a
            // newer request debounce older ones.
            delay(150)
            if (fragment.playbacks.isNotEmpty()) {
                withContext(Dispatchers.IO) {
                    SeekToTimeWorker(fragment, newTimeValue).execute()
                }
            }
        } catch (e: CancellationException) {
            // The exception is rethrown so cancellation propagates instead of being logged as a
            // failed seek.
            throw e
        } catch (e: Exception) {
            Log.e(fragment.TAG, "Seek operation failed: ${e.message}")
        } finally {
            // Only the job still stored in seekJob clears isSeeking and restarts refreshing. A
            // superseded job leaves a newer seek's state alone.
            if (fragment.seekJob == scope.coroutineContext[Job]) {
                fragment.isSeeking = false
                if (scope.isActive && fragment.isJoined) {
                    fragment.startJobRereshTimeAndProgress()
                }
            }
        }
    }
}
