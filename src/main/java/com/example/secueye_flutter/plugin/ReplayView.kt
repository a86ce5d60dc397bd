/*
 * A camera's recording as a Flutter platform view (view type "tencent_replay_player_view"). Like
 * LiveView it plays once the device's P2P session is ready, here the recorded range StartTime to
 * EndTime (seconds) of the creation arguments, and it shows the wall-clock time of the picture:
 * ReplayPositionClock turns the time played since the stream began into that second, once a
 * second while the stream plays.
 */
package com.example.secueye_flutter.plugin

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.format.DateFormat
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.tencent.rtmp.TXLiveConstants
import io.flutter.plugin.common.BinaryMessenger

class ReplayView(
    context: Context,
    messenger: BinaryMessenger,
    viewId: Int,
    args: Map<String, Any>?,
) : LiveView(context, messenger, viewId, args) {

    private val startTime = (args?.get("StartTime") as? Number)?.toInt() ?: 0
    private val endTime = (args?.get("EndTime") as? Number)?.toInt() ?: 0
    private val clock = ReplayPositionClock()
    private val main = Handler(Looper.getMainLooper())
    private val timeLabel = TextView(context).apply { setTextColor(Color.WHITE) }
    private var beganAt = 0L
    private val tick = object : Runnable {
        override fun run() {
            val second = clock.positionSeconds(SystemClock.elapsedRealtime() - beganAt)
            if (second >= 0) timeLabel.text = DateFormat.format("HH:mm:ss", second * 1000L)
            main.postDelayed(this, 1000)
        }
    }

    init {
        videoView.addView(timeLabel, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
            Gravity.BOTTOM or Gravity.START,
        ))
    }

    override fun streamPath(): String =
        "ipc.flv?action=playback&channel=0&start_time=$startTime&end_time=$endTime"

    override fun onPlayEvent(event: Int) {
        // A reconnect, end or error stops the clock; a new begin plays the range
        // from its start.
        if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN ||
            event == TXLiveConstants.PLAY_EVT_PLAY_END ||
            event == TXLiveConstants.PLAY_WARNING_RECONNECT ||
            event < 0
        ) {
            main.removeCallbacks(tick)
        }
        if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {
            clock.reset(startTime, endTime)
            beganAt = SystemClock.elapsedRealtime()
            tick.run()
        }
    }

    override fun dispose() {
        main.removeCallbacks(tick)
        super.dispose()
    }
}
