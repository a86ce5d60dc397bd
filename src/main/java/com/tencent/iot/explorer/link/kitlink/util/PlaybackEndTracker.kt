/*
 * Decides from periodic progress samples whether playback has reached its end. isCompleted is true
 * once progress reaches the duration, or when progress stops changing within the last 2 s and wall
 * time since the stall, multiplied by speed, covers the remaining time. Each valid sample is also
 * kept so isEndReconnect can tell whether a dropped stream was close to the end: the sample must
 * be at most 5 s old and its remaining time within 2 s plus 2 s per speed unit.
 */
package com.tencent.iot.explorer.link.kitlink.util

class PlaybackEndTracker {
    /**
     * -1 means no sample since the last reset, so the first real progress always counts as a
     * change.
     */
    private var lastProgressMs: Long = -1L
    private var elapsedTailMs: Long = 0L
    private var lastSampleTimeMs: Long = 0L
    private var lastValidProgressMs: Long = -1L
    private var lastValidTimeMs: Long = 0L

    fun reset() {
        resetTail()
        lastValidProgressMs = -1L
        lastValidTimeMs = 0L
    }

    fun isCompleted(progressMs: Long?, durationMs: Long, nowMs: Long, speed: Int): Boolean {
        if (durationMs <= 0L) {
            reset()
            return false
        }
        val progress = progressMs ?: run {
            resetTail()
            return false
        }
        if (progress <= 0L) {
            resetTail()
            return false
        }
        // Recorded before the end checks so isEndReconnect sees every positive sample.
        lastValidProgressMs = progress
        lastValidTimeMs = nowMs
        if (progress >= durationMs) {
            return true
        }
        if (progress != lastProgressMs) {
            lastProgressMs = progress
            elapsedTailMs = 0L
            lastSampleTimeMs = nowMs
            return false
        }
        // Progress is stalled near the end: accumulate playback time scaled by speed
        val elapsedMs = (nowMs - lastSampleTimeMs).coerceAtLeast(0L)
        lastSampleTimeMs = nowMs
        // Example: stalled at 9000 of 10000 ms at speed 2, the next sample 500 ms later adds 1000,
        // which equals the 1000 remaining, so the result is true.
        elapsedTailMs += elapsedMs * speed.coerceAtLeast(1)
        lastProgressMs = progress
        val remainingMs = durationMs - progress
        return remainingMs <= END_TAIL_THRESHOLD_MS && elapsedTailMs >= remainingMs
    }

    fun isEndReconnect(durationMs: Long, nowMs: Long, speed: Int): Boolean {
        if (!hasProgress || durationMs <= 0L) {
            return false
        }
        val validAgeMs = nowMs - lastValidTimeMs
        // A negative age, from a clock that went back, is rejected as well.
        if (validAgeMs !in 0..PLAYBACK_VALID_AGE_MS) {
            return false
        }
        // Speed 4 allows up to 2000 + 4 × 2000 = 10000 ms remaining.
        val maxRemainingMs = PLAYBACK_END_RECONNECT_BASE_MS +
                speed.coerceAtLeast(1) * PLAYBACK_END_RECONNECT_PER_SPEED_UNIT_MS
        val remainingMs = durationMs - lastValidProgressMs
        return remainingMs in 0..maxRemainingMs
    }

    val hasProgress: Boolean
        get() = lastValidProgressMs > 0L

    private fun resetTail() {
        lastProgressMs = -1L
        elapsedTailMs = 0L
        lastSampleTimeMs = 0L
    }

    private companion object {
        private const val END_TAIL_THRESHOLD_MS = 2_000L
        private const val PLAYBACK_END_RECONNECT_BASE_MS = 2_000L
        private const val PLAYBACK_END_RECONNECT_PER_SPEED_UNIT_MS = 2_000L
        private const val PLAYBACK_VALID_AGE_MS = 5_000L
    }
}
