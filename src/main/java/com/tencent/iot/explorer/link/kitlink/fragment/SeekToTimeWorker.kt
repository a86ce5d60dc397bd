package com.tencent.iot.explorer.link.kitlink.fragment

/**
 * Background worker that executes the actual seek operation.
 * Runs on Dispatchers.IO via caller context.
 */
class SeekToTimeWorker(
    private val fragment: VideoRTCPlaybackFragment,
    private val newTimeValue: Int
) {
    suspend fun execute() {
        // This runs in the caller's context, because the worker switches no dispatcher itself.
        fragment.performSeekOperation(newTimeValue)
    }
}
