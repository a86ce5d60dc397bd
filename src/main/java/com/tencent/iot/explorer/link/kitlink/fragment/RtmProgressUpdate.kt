/*
 * Takes one playback progress value in milliseconds, tagged with the generation it was created
 * under. It updates the time label and ruler, then checks for end of playback, only while that
 * generation is still current and playback is live.
 */
package com.tencent.iot.explorer.link.kitlink.fragment

import android.os.SystemClock
import android.widget.TextView
import com.tencent.iot.explorer.link.kitlink.util.CommonUtils
import com.tencent.iot.explorer.link.mvp.view.TimeRulerView
import com.tencent.iot.explorer.link.R
import java.util.Date

/**
 * Applies an RTM playback progress update to the time display.
 */
class RtmProgressUpdate(
    private val fragment: VideoRTCPlaybackFragment,
    private val generation: Int,
    private val progress: Long
) {
    fun execute() {
        // Discard stale or suppressed progress updates from older generations.
        if (generation != fragment.playbackGeneration.get()) return
        // It also skips the update while the fragment is not ready, seeking, not joined, or
        // paused, or when this generation is already recorded as completed.
        if (!fragment.playbackReady || fragment.isSeeking || 
            !fragment.isJoined || !fragment.currentPlayerState || 
            fragment.completedPlaybackGeneration == generation) return

        // The start time (in seconds, since it is multiplied by 1000 for Date) is offset by the
        // midnight value divided by 1000. Whole seconds of progress are then added, so a progress
        // of 5999 adds 5.
        val currentShowingTime = fragment.keepStartTime - fragment.getMidnightTimestamp(Date(fragment.keepStartTime * 1000)) / 1000 + progress / 1000

        val textViewShowingTime = fragment.requireView().findViewById<TextView>(R.id.rtc_tv_time)
        textViewShowingTime.text = CommonUtils.secondsToHMS(currentShowingTime)

        val timeRuleView = fragment.requireView().findViewById<TimeRulerView>(R.id.rtc_time_rule_view)
        timeRuleView.setCurrentTime(currentShowingTime.toInt())

        // The span is passed in milliseconds to match progress. The tracker also gets the current
        // monotonic clock and speed.
        if (fragment.playbackEndTracker.isCompleted(
                progress,
                (fragment.keepEndTime - fragment.keepStartTime) * 1000L,
                SystemClock.elapsedRealtime(),
                fragment.currentPlaybackSpeed
            )
        ) {
            fragment.onRtcPlaybackCompleted(generation)
        }
    }
}
