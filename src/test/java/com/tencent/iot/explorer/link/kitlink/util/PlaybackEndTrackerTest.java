/*
 * Exercises PlaybackEndTracker's two checks with fixed clock values: isCompleted, fed position,
 * duration, a time and a fourth argument, and isEndReconnect, which is judged against the progress
 * most recently passed to isCompleted on the same tracker. Positions and durations are in
 * milliseconds.
 */
package com.tencent.iot.explorer.link.kitlink.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** When a recording counts as played to its end (auto-advance rests on it). */
public class PlaybackEndTrackerTest {

    @Test
    public void progressStalledJustBeforeTheEndCompletesOnceItsTailHasPlayed() {
        PlaybackEndTracker tracker = new PlaybackEndTracker();
        // 1.5 s before the end and unmoved, it is not yet complete at times 1000 and 1500.
        assertFalse(tracker.isCompleted(58_500L, 60_000, 1_000, 2));
        assertFalse(tracker.isCompleted(58_500L, 60_000, 1_500, 2));
        // The same position, still unmoved at time 2000, now counts as complete.
        assertTrue(tracker.isCompleted(58_500L, 60_000, 2_000, 2));
        // A position equal to the duration completes on its first call.
        assertTrue(new PlaybackEndTracker().isCompleted(60_000L, 60_000, 0, 1));
    }

    @Test
    public void aStallFarFromTheEndNeverCompletes() {
        PlaybackEndTracker tracker = new PlaybackEndTracker();
        // Ten seconds from the end, 30 s without progress never completes.
        for (long now = 0; now <= 30_000; now += 1_000) {
            assertFalse(tracker.isCompleted(50_000L, 60_000, now, 4));
        }
    }

    @Test
    public void aReconnectCountsAsTheEndOnlyNearItAndWithFreshProgress() {
        PlaybackEndTracker tracker = new PlaybackEndTracker();
        tracker.isCompleted(57_000L, 60_000, 10_000, 1);
        // Progress 3 s from the end seen at 10 000: a reconnect 1 s later counts as the end, and
        // one 6 s later does not.
        assertTrue(tracker.isEndReconnect(60_000, 11_000, 1));
        assertFalse(tracker.isEndReconnect(60_000, 16_000, 1));
        tracker.isCompleted(30_000L, 60_000, 20_000, 1);
        // Newer progress halfway through means a reconnect 500 ms later is not the end.
        assertFalse(tracker.isEndReconnect(60_000, 20_500, 1));
    }
}
