package com.tencent.iot.explorer.link.kitlink.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.tencent.iot.explorer.link.R
import com.tencent.iot.explorer.link.kitlink.adapter.LocalPlaybackListAdapter
import com.tencent.iot.explorer.link.kitlink.entity.PlaybackItem
import com.tencent.iot.explorer.link.kitlink.util.CommonUtils
import com.tencent.iot.explorer.link.kitlink.util.DateUtil
import com.tencent.iot.explorer.link.kitlink.util.PlaybackEndTracker
import com.tencent.iot.explorer.link.mvp.view.TimeRulerView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancelChildren
import java.util.Calendar
import java.util.Date

/**
 * What the two playback screens share. The arguments are the intent's extras: ProductId,
 * DeviceName and, when opened from an event, StartTime (epoch seconds; that day is shown and the
 * recording holding that time plays). The day's recordings are listed and drawn on the time ruler;
 * the previous/next day buttons change the day.
 */
abstract class PlaybackFragment : Fragment(), CoroutineScope by MainScope() {
    val TAG: String = javaClass.simpleName
    var productId = ""
    var deviceName = ""
    /** The time (epoch seconds) of the event the screen was opened for; 0 once handled or when none. */
    var startTime = 0L
    val playbacks: MutableList<PlaybackItem> = mutableListOf()
    var selectedVideoIndex = 0
    /** True while playing: the start button then pauses. */
    var currentPlayerState = false
    var isSeeking = false
    /** The recording played: start and end, epoch seconds. */
    var keepStartTime = 0L
    var keepEndTime = 0L
    var currentPlaybackSpeed = 1
    /** Where the playback was paused: milliseconds after keepStartTime. */
    var pauseTime = 0L
    val playbackEndTracker = PlaybackEndTracker()
    var selectedDate = Date()
    protected val listAdapter = LocalPlaybackListAdapter(playbacks)

    protected abstract val layoutId: Int

    /** The day shown changed: list its recordings. */
    protected abstract fun onDayChanged(date: Date)

    /** The recording at pos was tapped. */
    protected abstract fun onPlaybackClicked(pos: Int)

    /** The time ruler was dragged to a time (seconds of the day). */
    protected abstract fun onRulerMoved(secondsOfDay: Int)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(layoutId, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.let {
            productId = it.getString("ProductId") ?: ""
            deviceName = it.getString("DeviceName") ?: ""
            startTime = it.getLong("StartTime")
        }
        if (startTime > 0) selectedDate = Date(startTime * 1000)
        listAdapter.setOnItemClickListener { onPlaybackClicked(it) }
        view.findViewById<RecyclerView>(R.id.rtc_rv_playbacks).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = listAdapter
        }
        view.findViewById<View>(R.id.rtc_iv_prev_day).setOnClickListener { changeDay(-1) }
        view.findViewById<View>(R.id.rtc_iv_next_day).setOnClickListener { changeDay(1) }
        view.findViewById<TimeRulerView>(R.id.rtc_time_rule_view).onTimeChanged = { onRulerMoved(it) }
        showDate()
    }

    private fun changeDay(days: Int) {
        selectedDate = Calendar.getInstance().apply {
            time = selectedDate
            add(Calendar.DAY_OF_MONTH, days)
        }.time
        showDate()
        onDayChanged(selectedDate)
    }

    protected fun showDate() {
        requireView().findViewById<TextView>(R.id.rtc_tv_date).text = DateUtil.getDateFormat(selectedDate, DateUtil.sdf5)
    }

    /** Epoch milliseconds of the midnight of the day shown (or of the day given). */
    fun getMidnightTimestamp(date: Date = selectedDate): Long = Calendar.getInstance().apply {
        time = date
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }.timeInMillis

    /** The recordings of a camera's index answer: {"video_list":[...]}, or that under "data". */
    protected fun recordsOf(answer: String?): List<PlaybackItem> = try {
        val json = JSON.parseObject(answer)
        (json.getJSONObject("data") ?: json).getJSONArray("video_list").toJavaList(PlaybackItem::class.java)
    } catch (e: Exception) {
        emptyList()
    }

    protected fun showRecordings(items: List<PlaybackItem>) {
        playbacks.clear()
        playbacks.addAll(items)
        listAdapter.setPlayingPos(-1)
        val midnight = getMidnightTimestamp() / 1000
        requireView().findViewById<TimeRulerView>(R.id.rtc_time_rule_view)
            .setRecords(items.map { (it.start_time - midnight).toInt()..(it.end_time - midnight).toInt() })
    }

    /** Shows the time of the picture (epoch seconds, its time of day) as text and on the ruler. */
    protected fun showTime(seconds: Long) {
        val ofDay = seconds - getMidnightTimestamp(Date(seconds * 1000)) / 1000
        requireView().findViewById<TextView>(R.id.rtc_tv_time).text = CommonUtils.secondsToHMS(ofDay)
        requireView().findViewById<TimeRulerView>(R.id.rtc_time_rule_view).setCurrentTime(ofDay.toInt())
    }

    /** The controls of playing (pause symbol) or paused (play symbol, pause tip, big play button). */
    protected fun showControls(playing: Boolean) {
        requireView().findViewById<ImageView>(R.id.rtc_iv_start_img).setImageResource(if (playing) R.mipmap.stop else R.mipmap.start)
        requireView().findViewById<View>(R.id.rtc_iv_start).isSelected = !playing
        setPauseTipVisible(!playing)
        currentPlayerState = playing
        requireView().findViewById<View>(R.id.iv_start_img_live).visibility = if (playing) View.GONE else View.VISIBLE
    }

    fun setPauseTipVisible(visible: Boolean) {
        view?.findViewById<View>(R.id.rtc_tv_pause_tip)?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /** A short message; callable from any thread. */
    fun show(text: String) {
        val activity = activity ?: return
        activity.runOnUiThread { Toast.makeText(activity, text, Toast.LENGTH_SHORT).show() }
    }

    override fun onDestroyView() {
        coroutineContext.cancelChildren()
        super.onDestroyView()
    }

    protected companion object {
        const val DAY_SECONDS = 24 * 3600L
    }
}
