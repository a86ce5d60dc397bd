package com.tencent.iot.explorer.link.kitlink.fragment

import android.os.Bundle
import android.os.SystemClock
import android.view.View
import com.example.secueye_flutter.plugin.XP2PEngine
import com.tencent.iot.explorer.link.Command
import com.tencent.iot.explorer.link.R
import com.tencent.iot.explorer.link.kitlink.util.PlaybackRecorder
import com.tencent.iot.explorer.link.kitlink.util.SharePreferenceManager
import com.tencent.rtmp.TXLivePlayer
import com.tencent.xnet.XP2P
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Date

/**
 * Playback of the camera's SD card over the P2P link. Once the link is ready the camera lists the
 * day's recordings (Command.getRecordIndex); a recording plays as the link's local HTTP-FLV stream
 * in TXLivePlayer, and a seek or a resume after a pause tells the camera the time
 * (Command.seekLocalVideo2). The time shown is counted from the stream's start; at the end of a
 * recording the next one plays. The record button saves what plays to the gallery.
 */
class VideoLocalPlaybackFragment : PlaybackFragment() {
    /** Raised by each play, so that events of an earlier stream are dropped. */
    var playbackGeneration = 0
    var playbackCompleted = false
    var seekDebounceJob: Job? = null
    lateinit var player0: TXLivePlayer
    private lateinit var recorder: PlaybackRecorder
    private var progressJob: Job? = null
    private var dayJob: Job? = null
    private var isSoundOn = false
    /** Milliseconds into the recording at positionSince (elapsedRealtime); counted on while playing. */
    private var positionMs = 0L
    private var positionSince = 0L

    override val layoutId = R.layout.fragment_video_local_playback

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        player0 = TXLivePlayer(requireContext())
        player0.setPlayerView(view.findViewById(R.id.rtc_local_palayback_video0))
        recorder = PlaybackRecorder(requireContext(), player0) { view.findViewById<View>(R.id.rtc_ll_record).isSelected = it }
        view.findViewById<View>(R.id.rtc_iv_start).setOnClickListener { togglePlayback() }
        view.findViewById<View>(R.id.iv_start_img_live).setOnClickListener { togglePlayback() }
        view.findViewById<View>(R.id.rtc_ll_listener).setOnClickListener {
            isSoundOn = !isSoundOn
            it.isSelected = isSoundOn
            applyPlaybackMuteState()
        }
        view.findViewById<View>(R.id.rtc_ll_record).setOnClickListener {
            when {
                recorder.isRecording() -> recorder.stop()
                currentPlayerState -> recorder.start()
                else -> show(getString(R.string.playback_record_wait_playing))
            }
        }
        val xp2pInfo = SharePreferenceManager.getInstance().get_sys_xp2p_info(productId + deviceName)
        XP2PEngine.startApp(requireContext(), productId, deviceName, xp2pInfo)
        XP2PEngine.addEventListener(productId, deviceName, this) {
            if (it == XP2PEngine.Event.DETECT_READY && dayJob?.isActive != true) onDayChanged(selectedDate)
        }
        // The link may be up already (ready at once, or another screen's session).
        if (XP2PEngine.flvBaseUrl(productId, deviceName).isNotEmpty()) onDayChanged(selectedDate)
    }

    /** The camera's answer to a command ("" when the link has none); blocks, so not on the main thread. */
    private fun command(id: String, cmd: String): String {
        val bytes = cmd.toByteArray(Charsets.UTF_8)
        return XP2P.postCommandRequestSync(id, bytes, bytes.size.toLong(), COMMAND_TIMEOUT_US) ?: ""
    }

    /** Sends a command to the camera ("productId/deviceName") without waiting. */
    fun sendCmd(id: String, cmd: String) {
        launch(Dispatchers.IO) { command(id, cmd) }
    }

    override fun onDayChanged(date: Date) {
        showRecordings(emptyList())
        val dayStart = getMidnightTimestamp() / 1000
        dayJob?.cancel()
        dayJob = launch {
            val index = Command.getRecordIndex(selectedVideoIndex, dayStart, dayStart + DAY_SECONDS - 1)
            showRecordings(recordsOf(withContext(Dispatchers.IO) { command("$productId/$deviceName", index) }))
            if (startTime >= dayStart && startTime < dayStart + DAY_SECONDS) {
                playAt(startTime)
                startTime = 0L
            }
        }
    }

    override fun onPlaybackClicked(pos: Int) {
        playItem(pos, 0L)
    }

    override fun onRulerMoved(secondsOfDay: Int) {
        isSeeking = true
        seekDebounceJob?.cancel()
        seekDebounceJob = launch { seekToTime(this, secondsOfDay) }
    }

    /** Seeks to a time of the shown day (seconds of the day). */
    suspend fun seekLocalPlayback(newTimeValue: Int) = withContext(Dispatchers.Main) {
        playAt(getMidnightTimestamp() / 1000 + newTimeValue)
    }

    /** Plays the recording holding the time (epoch seconds) from that time. */
    private fun playAt(time: Long) {
        val pos = playbacks.indexOfFirst { time >= it.start_time && time < it.end_time }
        if (pos >= 0) playItem(pos, time - playbacks[pos].start_time)
    }

    /** Plays a recording from offset seconds into it. */
    private fun playItem(pos: Int, offset: Long) {
        val item = playbacks[pos]
        val generation = ++playbackGeneration
        playbackCompleted = false
        progressJob?.cancel()
        playbackEndTracker.reset()
        keepStartTime = item.start_time
        keepEndTime = item.end_time
        positionMs = offset * 1000
        positionSince = SystemClock.elapsedRealtime()
        listAdapter.setPlayingPos(pos)
        showControls(true)
        showTime(keepStartTime + offset)
        launch {
            // A recording in progress closes its segment before the stream changes.
            recorder.beforeSwitch()
            if (generation != playbackGeneration) return@launch
            player0.setPlayListener { event, _ -> handlePlayEvent(generation, event) }
            player0.startPlay(XP2PEngine.flvBaseUrl(productId, deviceName) +
                "ipc.flv?action=playback&channel=$selectedVideoIndex&start_time=${item.start_time}&end_time=${item.end_time}",
                TXLivePlayer.PLAY_TYPE_LIVE_FLV)
            recorder.startSegment()
            scheduleSeek(this, generation, offset)
        }
    }

    private fun position(): Long =
        if (currentPlayerState) positionMs + (SystemClock.elapsedRealtime() - positionSince) * currentPlaybackSpeed else positionMs

    private fun togglePlayback() {
        if (keepEndTime <= keepStartTime) return
        if (currentPlayerState) {
            pauseTime = position()
            positionMs = pauseTime
            player0.pause()
            progressJob?.cancel()
            showControls(false)
        } else {
            positionMs = pauseTime
            positionSince = SystemClock.elapsedRealtime()
            launch { restartPlaybackAtPause() }
        }
    }

    /** Moves the time and the ruler each second while playing; ends the recording when the time is up. */
    fun startJobRereshTimeAndProgress() {
        progressJob?.cancel()
        val generation = playbackGeneration
        progressJob = launch {
            while (isActive && generation == playbackGeneration && currentPlayerState) {
                val progress = position()
                if (!isSeeking) showTime(keepStartTime + progress / 1000)
                val duration = (keepEndTime - keepStartTime) * 1000
                if (playbackEndTracker.isCompleted(progress, duration, SystemClock.elapsedRealtime(), currentPlaybackSpeed)) {
                    onPlaybackCompleted(generation)
                }
                delay(PROGRESS_INTERVAL_MS)
            }
        }
    }

    /** The recording ended: the next one of the day plays, or playback stops. */
    fun onPlaybackCompleted(generation: Int) {
        if (generation != playbackGeneration || playbackCompleted) return
        playbackCompleted = true
        progressJob?.cancel()
        val next = playbacks.indexOfFirst { it.start_time >= keepEndTime }
        if (next >= 0) {
            playItem(next, 0L)
        } else {
            player0.stopPlay(true)
            showControls(false)
        }
    }

    fun applyPlaybackMuteState() {
        player0.setMute(!isSoundOn)
    }

    override fun onDestroyView() {
        XP2PEngine.removeEventListener(productId, deviceName, this)
        if (recorder.isRecording()) recorder.stop()
        player0.stopPlay(true)
        XP2PEngine.stop(productId, deviceName)
        super.onDestroyView()
    }

    private companion object {
        const val COMMAND_TIMEOUT_US = 2_000_000L
        const val PROGRESS_INTERVAL_MS = 1000L
    }
}
