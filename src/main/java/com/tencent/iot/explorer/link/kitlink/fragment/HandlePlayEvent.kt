/*
 * Handles player events for local playback. It drops any event from an older playbackGeneration,
 * any event after playback has completed, and any event once the view is gone.
 */
package com.tencent.iot.explorer.link.kitlink.fragment

import android.os.SystemClock
import android.util.Log
import com.tencent.rtmp.TXLiveConstants

internal fun VideoLocalPlaybackFragment.handlePlayEvent(generation: Int, event: Int) {
    if (generation != playbackGeneration || playbackCompleted || view == null) return
    when (event) {
        -2301,
        2103 -> {
            // Reconnect-style events are ignored while a seek is running, the player is paused, or
            // a debounced seek is still pending. This keeps them from being taken as the end of
            // the clip.
            if (isSeeking || !currentPlayerState) {
                return
            }
            if (seekDebounceJob?.isActive == true) {
                return
            }
            // A reconnect near the expected end of the clip counts as completion
            if (playbackEndTracker.isEndReconnect(
                    (keepEndTime - keepStartTime) * 1000L,
                    SystemClock.elapsedRealtime(),
                    currentPlaybackSpeed
                )
            ) {
                Log.d(
                    TAG,
                    "FLV end reconnect event=$event, channel=$selectedVideoIndex, start=$keepStartTime, end=$keepEndTime"
                )
                onPlaybackCompleted(generation)
            }
        }

        TXLiveConstants.PLAY_EVT_PLAY_BEGIN -> applyPlaybackMuteState()

        // The end event and an end-time reconnect both lead to onPlaybackCompleted with the same
        // generation.
        TXLiveConstants.PLAY_EVT_PLAY_END -> onPlaybackCompleted(generation)
    }
}
