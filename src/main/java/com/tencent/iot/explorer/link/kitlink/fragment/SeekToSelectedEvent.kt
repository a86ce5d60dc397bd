/*
 * Moves playback to the start time of a selected event. Each restart first sends a playback_stop
 * command and replays only if SendMsg reports success. A start inside the kept window is handled
 * by one seek sent to all channels. Any other start replays whichever recordings contain it.
 */
package com.tencent.iot.explorer.link.kitlink.fragment

import com.google.gson.Gson
import com.tencent.iot.explorer.link.mvp.model.EventsModel

internal suspend fun VideoRTCPlaybackFragment.seekToSelectedEvent(
    selectModel: EventsModel?,
    channel: Int
) {
    // A zero start replays the first recording from its beginning, so playbacks must be non-empty.
    // This branch does not return, so the checks below still run.
    if (selectModel!!.StartTime == 0L) {
        var map = buildRequestWithCmd("playback_stop", selectedVideoIndex.coerceAtLeast(0), mapOf<String, Any>())
        var streamInfo = Gson().toJson(map)
        var isSend = SendMsg(streamInfo)
        if (isSend) {
            playVideo(channel, playbacks!![0].start_time, playbacks!![0].end_time, 0)
        }
    }

    if (selectModel.StartTime > keepStartTime && selectModel.StartTime < keepEndTime) {
        // Example: keepStartTime 100 and StartTime 130 send 30000.
        sendSeekCommandToAllChannels((selectModel.StartTime - keepStartTime) * 1000)
    } else {
        playbacks?.let {
            for (item in it) {
                if (selectModel.StartTime > item.start_time && selectModel.StartTime < item.end_time) {
                    var map = buildRequestWithCmd("playback_stop", selectedVideoIndex.coerceAtLeast(0), mapOf<String, Any>())
                    var streamInfo = Gson().toJson(map)
                    var isSend = SendMsg(streamInfo)
                    if (isSend) {
                        playVideo(channel, item.start_time, item.end_time, (selectModel.StartTime - item.start_time).toLong())
                    }

                } else if (selectModel.StartTime == item.start_time && selectModel.StartTime < item.end_time) {
                    var map = buildRequestWithCmd("playback_stop", selectedVideoIndex.coerceAtLeast(0), mapOf<String, Any>())
                    var streamInfo = Gson().toJson(map)
                    var isSend = SendMsg(streamInfo)
                    if (isSend) {
                        playVideo(channel, item.start_time, item.end_time, (selectModel.StartTime - item.start_time).toLong())
                    }
                }
            }
        }
    }
}
