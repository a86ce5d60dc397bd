/*
 * Keeps the played range in seconds and a millisecond offset between what the player reports and
 * the real time. reset starts a range, confirmSeek learns the offset after a seek, and
 * positionSeconds converts each later report. positionSeconds drops the offset once the raw
 * position catches up. Every method returns early, or returns -1, while end is not after start.
 */
package com.example.secueye_flutter.plugin

import kotlin.math.abs

/**
 * Maps player positions (ms from the start of the played range) to
 * wall-clock seconds, applying an offset learned from confirmed seeks.
 */
class ReplayPositionClock {
    private var startSec = 0
    private var endSec = 0
    private var offsetMs = 0L
    /**
     * The value -1 means that no time or position has been recorded since reset.
     */
    private var lastEpochMs = -1L
    private var lastPositionMs = -1L

    /** A new range is played; forget any learned offset. */
    fun reset(start: Int = 0, end: Int = 0) {
        startSec = start
        endSec = end
        offsetMs = 0
        lastEpochMs = -1
        lastPositionMs = -1
    }

    /** A seek was confirmed; learn the offset between the requested second
     *  and the reported position when they differ by more than 3s. */
    fun confirmSeek(targetSec: Int, positionMs: Long) {
        if (endSec <= startSec || positionMs < 0) return
        // Example: range 1000–2000 s, a seek to 1500 s, and the player reports 200,000 ms.
        // Reported is 1,200,000 and the target is 1,500,000, a gap of 300,000 > 3000, so the
        // offset becomes +300,000 ms. A gap of 3 s or less leaves the offset at 0.
        val targetEpochMs = targetSec.coerceIn(startSec, endSec).toLong() * 1000
        val reportedEpochMs = startSec * 1000L + positionMs
        val offset = if (abs(reportedEpochMs - targetEpochMs) > 3000) {
            targetEpochMs - reportedEpochMs
        } else 0L
        offsetMs = offset
        lastPositionMs = positionMs
        lastEpochMs = reportedEpochMs + offset
    }

    /** Returns the wall-clock second for a position report, or -1 when no
     *  valid range is set or the position is negative. */
    fun positionSeconds(positionMs: Long): Int {
        if (endSec <= startSec || positionMs < 0) return -1
        val epochMs = startSec * 1000L + positionMs
        // The raw position jumped onto the last shown time: the player has
        // caught up by itself, so the offset is no longer needed.
        if (offsetMs != 0L && lastEpochMs >= 0 &&
            abs(positionMs - lastPositionMs) > 5000 && abs(epochMs - lastEpochMs) <= 5000
        ) {
            offsetMs = 0
        }
        lastPositionMs = positionMs
        // Clamped to the range: with range 1000–2000 s, a corrected 2,100,000 ms reads as 2000.
        lastEpochMs = (epochMs + offsetMs).coerceIn(startSec * 1000L, endSec * 1000L)
        return (lastEpochMs / 1000).toInt()
    }
}
