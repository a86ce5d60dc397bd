/*
 * Plays the camera's SD-card recordings in an Agora RTC channel that the camera is steered into
 * with RTM requests. onViewCreated sets the RTM listeners, logs in and asks the app API for the
 * channel token, whose answer joins the channel on the UI thread. Each request takes a fresh seq;
 * ask files a CompletableDeferred under that seq, and onDeviceMessage completes it when a response
 * with the same seq arrives. playVideo and sendSeekCommandToAllChannels raise playbackGeneration,
 * so answers to earlier requests are dropped. The progress loop asks once a second, and
 * onRtcPlaybackCompleted moves on to the next recording.
 */
package com.tencent.iot.explorer.link.kitlink.fragment

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.ejlchina.okhttps.HttpResult
import com.google.gson.Gson
import com.tencent.iot.explorer.link.R
import com.tencent.iot.explorer.link.core.auth.callback.MyCallback
import com.tencent.iot.explorer.link.core.auth.response.BaseResponse
import com.tencent.iot.explorer.link.kitlink.adapter.RtcPlaybackLensAdapter
import com.tencent.iot.explorer.link.kitlink.adapter.RtcPlaybackLensItem
import com.tencent.iot.explorer.link.kitlink.util.CalendarDialog
import com.tencent.iot.explorer.link.kitlink.util.HttpRequest
import com.tencent.iot.explorer.link.kitlink.util.MMKVUtils
import com.tencent.iot.explorer.link.kitlink.util.RtmClientManager
import com.tencent.iot.explorer.link.kitlink.util.SharePreferenceManager
import com.tencent.iot.explorer.link.mvp.model.EventsModel
import com.tencent.iot.explorer.link.retrofit.request.HTTPHelper
import io.agora.rtc2.ChannelMediaOptions
import io.agora.rtc2.IRtcEngineEventHandler
import io.agora.rtc2.RtcEngine
import io.agora.rtc2.RtcEngineConfig
import io.agora.rtm.ErrorInfo
import io.agora.rtm.RtmConstants
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import java.util.Date
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import kotlin.jvm.internal.Ref

/**
 * Playback of the camera's SD card over Agora. The app API hands out the playback channel (RTC
 * token) and the RTM login; the camera, reached with RTM requests ("<pid>-<dn>", JSON with cmd and
 * seq), lists the day's recordings and the month's recorded days, plays a recording from a time
 * into the channel, pauses, resumes, seeks (on every lens), changes speed and reports the
 * progress; its answers come back with the request's seq. The progress moves the time and the
 * ruler; at the end of a recording the next one plays.
 */
class VideoRTCPlaybackFragment : PlaybackFragment() {
    /**
     * Filled from fetchPlaybackToken's answer: null, null and 0 when the app API gave nothing
     * usable. They are passed on as is to joinChannel and to every request's channel_name ("" for
     * null) and rtc_uid.
     */
    var rtcToken: String? = null
    var rtcChannelName: String? = null
    var rtcUid = 0L
    /**
     * A shared instance, so onDestroyView swaps its listeners for empty ones; otherwise it would
     * keep calling into this fragment after the view is gone.
     */
    val rtmManager: RtmClientManager = RtmClientManager.getInstance()
    /**
     * The uid of the RTM login; onDestroyView also unsubscribes the channel named by it.
     */
    var rtmUid: String? = null
    /** The camera's uid in the channel; 0 until it joined. */
    @Volatile
    var remoteUid = 0L
    /**
     * Created on the first joinChannel and reused by later joins; onDestroyView leaves the
     * channel, destroys the engine and sets this back to null.
     */
    var agoraEngine: RtcEngine? = null
    var isSoundOn = false
    /**
     * Source of every request's seq. incrementAndGet gives 1, 2, 3 and so on, so the answers of
     * two requests in flight never share a seq.
     */
    val seqAtomic = AtomicInteger()
    /** The camera plays the recording asked for: the controls may be used. */
    @Volatile
    var playbackReady = false
    @Volatile
    var isJoined = false
    /**
     * While true, changeSpeed returns at once, so taps made during a change send nothing.
     */
    var isChangingPlaybackSpeed = false
    /** Raised by each play, seek and pause, so that answers asked for before it are dropped. */
    val playbackGeneration = AtomicInteger()
    /**
     * The generation whose end was already handled. -1 matches no generation the counter hands
     * out, including its starting value 0.
     */
    @Volatile
    var completedPlaybackGeneration = -1
    /** The day's cloud events. */
    val cloudEvents: MutableList<EventsModel> = mutableListOf()
    /** The months (yyyyMM) whose recorded days were asked. */
    val dateDataSet: MutableSet<String> = mutableSetOf()
    /**
     * Deferreds for get_month_record answers, keyed by seq; onDeviceMessage looks here before
     * pendingAnswers. Entries are added and removed by coroutines and completed from the RTM
     * message listener.
     */
    val pendingMonthResponses = ConcurrentHashMap<Int, CompletableDeferred<String>>()
    private val pendingAnswers = ConcurrentHashMap<Int, CompletableDeferred<String>>()
    /**
     * Each ruler move cancels the previous seek, so only the last position is sought.
     */
    var seekJob: Job? = null
    /**
     * The progress loop; playVideo and a seek cancel it before the playback changes.
     */
    var seekBarJob: Job? = null
    var autoAdvanceJob: Job? = null
    private var dayJob: Job? = null
    /**
     * The number of lenses, at least 1. A seek is sent to channels 0 until channelCount.
     */
    private var channelCount = 1
    /** The last progress the camera reported: milliseconds after keepStartTime. */
    @Volatile
    private var progressMs = 0L
    /**
     * The camera's RTM peer: productId "P1" and deviceName "cam" give "P1-cam".
     */
    private val deviceId get() = "$productId-$deviceName"

    override val layoutId = R.layout.fragment_video_rtc_playback

    /**
     * Engine callbacks come off the main thread: UI work is posted with runOnUiThread, and
     * activity?. drops it once the fragment is detached.
     */
    private val rtcEventHandler = object : IRtcEngineEventHandler() {
        override fun onJoinChannelSuccess(channel: String, uid: Int, elapsed: Int) {
            isJoined = true
        }

        override fun onUserJoined(uid: Int, elapsed: Int) {
            // The uid arrives as a signed Int; the mask reads it as unsigned 32 bits, so -1
            // becomes 4294967295 and not -1L.
            remoteUid = uid.toLong() and 0xffffffffL
            activity?.runOnUiThread(RemoteUserJoinedRunnable(this@VideoRTCPlaybackFragment, uid))
        }

        override fun onFirstRemoteVideoFrame(uid: Int, width: Int, height: Int, elapsed: Int) {
            activity?.runOnUiThread(FirstRemoteFrameRunnable(this@VideoRTCPlaybackFragment, width, height, elapsed))
        }

        override fun onUserOffline(uid: Int, reason: Int) {
            // Back to 0, the value that means "not in the channel".
            remoteUid = 0L
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The stored count is read under productId + deviceName. A missing or 0 value becomes 1,
        // so there is still lens 0.
        channelCount = SharePreferenceManager.getInstance().getChannelNum(productId + deviceName).coerceAtLeast(1)
        listAdapter.setOnDownloadClickedListener(DownloadClickedListener())
        view.findViewById<View>(R.id.rtc_iv_start).setOnClickListener { togglePlayback() }
        view.findViewById<View>(R.id.iv_start_img_live).setOnClickListener { togglePlayback() }
        view.findViewById<View>(R.id.rtc_ll_listener).setOnClickListener {
            isSoundOn = !isSoundOn
            it.isSelected = isSoundOn
            agoraEngine?.adjustPlaybackSignalVolume(if (isSoundOn) 100 else 0)
        }
        view.findViewById<View>(R.id.rtc_iv_forward).setOnClickListener {
            // controlsReady shows a message and refuses until the camera has confirmed a
            // playback_start.
            if (controlsReady()) launch { SeekForwardCoroutine(this@VideoRTCPlaybackFragment).execute() }
        }
        view.findViewById<View>(R.id.rtc_iv_backward).setOnClickListener {
            if (controlsReady()) launch { SeekBackwardCoroutine(this@VideoRTCPlaybackFragment).execute() }
        }
        view.findViewById<View>(R.id.rtc_tv_speed).setOnClickListener { changeSpeed() }
        view.findViewById<View>(R.id.rtc_tv_date).setOnClickListener { showCalendar() }
        showSpeed()
        showLenses(view)
        // The RTM login and the RTC token request both answer asynchronously. Nothing here waits
        // for them before the day is refreshed.
        loginRtm()
        fetchPlaybackToken()
        refreshSelectedDate(selectedDate)
    }

    private fun controlsReady(): Boolean {
        if (!playbackReady) show(getString(R.string.agora_playback_control_not_ready))
        return playbackReady
    }

    private fun togglePlayback() {
        if (controlsReady()) launch { playbackToggle() }
    }

    private fun changeSpeed() {
        // The guard is set before launching, so a second tap made before the action runs is
        // already refused.
        if (!controlsReady() || isChangingPlaybackSpeed) return
        isChangingPlaybackSpeed = true
        val nextSpeed = Ref.IntRef()
        // The next speed in SPEEDS, wrapping round: 4 sits at index 2, (2 + 1) % 3 = 0, so it goes
        // back to 1. A speed not in the list gives indexOf -1, hence index 0, hence speed 1.
        nextSpeed.element = SPEEDS[(SPEEDS.indexOf(currentPlaybackSpeed) + 1) % SPEEDS.size]
        launch { PlaybackSpeedChangeAction(this@VideoRTCPlaybackFragment, nextSpeed)() }
    }

    private fun showSpeed() {
        view?.findViewById<TextView>(R.id.rtc_tv_speed)?.text = getString(R.string.playback_speed_format, currentPlaybackSpeed)
    }

    /** The calendar of the months shown, each with its recorded days (asked once) tagged; a day picked is shown. */
    private val calendar by lazy {
        CalendarDialog(requireContext()).apply {
            onDatePicked = { refreshSelectedDate(it); showDate() }
            // Only a month not yet in dateDataSet is asked for, so moving back to a month already
            // seen sends nothing.
            onMonthChanged = { if (it !in dateDataSet) launch { handleMonthChanged(it, this@apply) } }
        }
    }

    private fun showCalendar() {
        calendar.show()
        calendar.showMonth(selectedDate)
    }

    /** A camera with several lenses: the lens chosen plays the same recording from the same time. */
    private fun showLenses(view: View) {
        // With one lens the lens list is not set up and keeps the layout's own visibility.
        if (channelCount < 2) return
        val key = productId + deviceName
        val lenses = RtcPlaybackLensAdapter(MutableList(channelCount) {
            RtcPlaybackLensItem(it, getString(R.string.playback_lens_format, it + 1),
                MMKVUtils.getDevicePreview(if (it == 0) key else key + it))
        })
        lenses.onLensClick = { lens ->
            if (lens.channel != selectedVideoIndex) {
                // Built before selectedVideoIndex changes, so the stop goes to the lens being
                // left.
                val stop = stopRequest()
                selectedVideoIndex = lens.channel
                // Only when a recording is set, that is when keepEndTime > keepStartTime. The new
                // lens resumes at whole seconds of the last progress: 95300 ms resumes at 95 s.
                if (keepEndTime > keepStartTime) launch {
                    SendMsg(stop)
                    playVideo(lens.channel, keepStartTime, keepEndTime, progressMs / 1000)
                }
            }
        }
        view.findViewById<RecyclerView>(R.id.rtc_rv_lens).apply {
            visibility = View.VISIBLE
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = lenses
        }
    }

    /** The {"code":200,"data":{...}} answer of the app API, or null. */
    private fun apiData(result: HttpResult?): JSONObject? = try {
        // A null result throws on !! and lands in the catch, like a body that is not JSON. Only
        // code 200 yields the parsed "data"; any other code yields null.
        val answer = JSON.parseObject(result!!.body.toString())
        if (answer.getIntValue("code") == 200) JSON.parseObject(answer.getString("data")) else null
    } catch (e: Exception) {
        Log.e(TAG, "app API answer unusable: ${e.message}")
        null
    }

    private fun loginRtm() {
        rtmManager.setMessageListener { onDeviceMessage(it) }
        rtmManager.setConnectionStateListener { _, state, _ ->
            // Each (re)connection subscribes again: the manager forgets its channels on a drop.
            if (state == RtmConstants.RtmConnectionState.CONNECTED) launch { resubscribeRtmChannel() }
        }
        HTTPHelper.getHttpApiToken().async(RTM_TOKEN_PATH)
            .setOnResponse { result ->
                val data = apiData(result) ?: return@setOnResponse
                val uid = data.getString("uid") ?: return@setOnResponse
                rtmUid = uid
                // A login that succeeds subscribes at once, as well as on each CONNECTED state.
                rtmManager.initAndLogin(data.getString("token") ?: "", uid, { launch { resubscribeRtmChannel() } })
            }
            .setOnException { Log.e(TAG, "RTM token: ${it.message}") }
            .get()
    }

    private fun fetchPlaybackToken() {
        // Read before the request, so the channel that is joined is the lens that was asked for,
        // even if the selection changes meanwhile.
        val channel = selectedVideoIndex
        val body = mapOf("sn" to deviceId, "channel" to channel, "platform" to "qiot")
        HTTPHelper.getHttpApiToken().async(PLAYBACK_TOKEN_PATH)
            .setBodyPara(JSON.toJSONString(body))
            .setOnResponse { result ->
                val data = apiData(result)
                // Without usable data, the token and the channel name stay null and the uid is 0,
                // and the join is still posted.
                rtcChannelName = data?.getString("cname")
                rtcToken = data?.getString("token")
                rtcUid = data?.getLongValue("uid") ?: 0L
                activity?.runOnUiThread(JoinChannelRunnable(this, channel))
            }
            .setOnException { Log.e(TAG, "playback token: ${it.message}") }
            .post()
    }

    fun joinChannel() {
        // The engine is created once with the event handler above; later calls reuse it.
        val engine = agoraEngine ?: RtcEngine.create(RtcEngineConfig().apply {
            mContext = requireContext().applicationContext
            mAppId = AGORA_APP_ID
            mEventHandler = rtcEventHandler
        }).also { agoraEngine = it }
        val options = ChannelMediaOptions().apply {
            autoSubscribeVideo = true
            autoSubscribeAudio = true
        }
        // toInt keeps the low 32 bits, the reverse of the mask in onUserJoined: 4294967295 becomes
        // -1. A non-zero return code goes to ErrorCodeRunnable on the UI thread.
        val code = engine.joinChannel(rtcToken, rtcChannelName, rtcUid.toInt(), options)
        if (code != 0) activity?.runOnUiThread(ErrorCodeRunnable(this, code))
    }

    override fun onDayChanged(date: Date) {
        refreshSelectedDate(date)
    }

    /** Lists the day's recordings (asked of the camera) and loads its cloud events. */
    fun refreshDateTime(date: Date) {
        selectedDate = date
        showRecordings(emptyList())
        val dayStart = getMidnightTimestamp() / 1000
        // Cancelling the earlier listing stops a late answer for another day from filling the
        // list.
        dayJob?.cancel()
        dayJob = launch {
            val answer = requestPlaybackIndex(dayStart)
            if (answer == null) {
                show(getString(R.string.agora_playback_index_timeout))
                return@launch
            }
            showRecordings(recordsOf(answer))
            // A startTime inside this day is used once and then cleared. The matching cloud event
            // is used if one is already loaded; otherwise a bare event carrying only that time.
            if (startTime >= dayStart && startTime < dayStart + DAY_SECONDS) {
                val event = cloudEvents.firstOrNull { it.StartTime == startTime } ?: EventsModel().apply { StartTime = startTime }
                startTime = 0L
                seekToSelectedEvent(event, selectedVideoIndex.coerceAtLeast(0))
            }
        }
        // Cloud events are requested alongside the camera listing and answer on their own
        // schedule.
        HttpRequest.getInstance().deviceCloudStorageEvents(productId, deviceName, dayStart, dayStart + DAY_SECONDS - 1, 200,
            object : MyCallback {
                override fun success(response: BaseResponse, reqCode: Int) {
                    if (!response.isSuccess) return
                    val events = JSON.parseObject(response.data.toString()).getJSONArray("Events")
                        ?.toJavaList(EventsModel::class.java) ?: return
                    // The list is replaced only when the answer holds an Events array; a failed
                    // call leaves the earlier events.
                    cloudEvents.clear()
                    cloudEvents.addAll(events)
                    // Each thumbnail request is tagged with its event's index i in the list.
                    events.forEachIndexed { i, event ->
                        HttpRequest.getInstance().deviceCloudStorageEventsThumbnail(productId, deviceName,
                            event.Thumbnail, RefreshDateTimeCallback(i, this@VideoRTCPlaybackFragment))
                    }
                }

                override fun fail(msg: String?, reqCode: Int) {
                    Log.e(TAG, "cloud events: $msg")
                }
            })
    }

    override fun onPlaybackClicked(pos: Int) {
        autoAdvanceJob?.cancel()
        launch {
            // The camera is told to stop only when a recording was already set; playPlaybackItem
            // then starts the new one.
            if (keepEndTime > keepStartTime) SendMsg(stopRequest())
            playPlaybackItem(pos)
        }
    }

    override fun onRulerMoved(secondsOfDay: Int) {
        isSeeking = true
        seekJob?.cancel()
        // The coroutine's own scope is passed in, so cancelling seekJob also stops the seek it
        // runs.
        seekJob = launch { SeekToTimeCoroutine(this@VideoRTCPlaybackFragment, daySecs()).execute(this) }
    }

    /** Seeks to a time of the shown day (seconds): in the recording played, or plays the one holding it. */
    suspend fun performSeekOperation(newTimeValue: Int) {
        val at = EventsModel()
        // Seconds of the day become epoch seconds: midnight M plus 3600 is one hour into the day.
        at.StartTime = getMidnightTimestamp() / 1000 + newTimeValue
        seekToSelectedEvent(at, selectedVideoIndex.coerceAtLeast(0))
    }

    /**
     * linkedMapOf keeps the keys in this order in the JSON. Each call takes a new seq, even if the
     * request is never sent.
     */
    fun buildRequestWithCmd(cmd: String, channel: Int, data: Map<String, Any>): Map<String, Any> = linkedMapOf(
        "channel" to channel, "channel_name" to (rtcChannelName ?: ""), "rtc_uid" to rtcUid, "ver" to 1,
        "data" to data, "cmd" to cmd, "type" to "request", "seq" to seqAtomic.incrementAndGet()
    )

    private fun stopRequest() = Gson().toJson(buildRequestWithCmd("playback_stop", selectedVideoIndex.coerceAtLeast(0), emptyMap()))

    /** Sends a message to the camera; true once RTM delivered it. */
    suspend fun SendMsg(msg: String): Boolean {
        // true when RTM reports delivery; false on a failure report, or when neither arrives
        // within ANSWER_TIMEOUT_MS.
        val sent = CompletableDeferred<Boolean>()
        rtmManager.sendMessage(deviceId, msg, { sent.complete(true) }, { sent.complete(false) })
        return withTimeoutOrNull(ANSWER_TIMEOUT_MS) { awaitSendResult(sent) } ?: false
    }

    /** Sends a request and waits for the camera's answer with its seq; null if none came (or the send failed). */
    private suspend fun ask(
        request: Map<String, Any>,
        pending: MutableMap<Int, CompletableDeferred<String>> = pendingAnswers,
        deferred: CompletableDeferred<String> = CompletableDeferred(),
        onSent: (() -> Unit)? = null,
        onFailure: (ErrorInfo) -> Unit = { deferred.complete("") },
        await: suspend () -> String = { deferred.await() },
    ): String? {
        // The deferred is filed before sending, so an answer that arrives at once still finds it.
        val seq = request["seq"] as Int
        pending[seq] = deferred
        rtmManager.sendMessage(deviceId, Gson().toJson(request), onSent, onFailure)
        return try {
            // With the default onFailure, a failed send completes with "", which ifEmpty turns
            // into null, the same as a timeout.
            withTimeoutOrNull(ANSWER_TIMEOUT_MS) { await() }?.ifEmpty { null }
        } finally {
            // Removed on answer, timeout or cancellation alike, so the maps keep only requests
            // still waiting.
            pending.remove(seq)
        }
    }

    private fun onDeviceMessage(message: String) {
        val json = try {
            JSON.parseObject(message)
        } catch (e: Exception) {
            null
        } ?: return
        // Only responses are matched. Other types, unparsable text and a seq that nobody is
        // waiting for are ignored.
        if (json.getString("type") != "response") return
        val seq = json.getIntValue("seq")
        (pendingMonthResponses[seq] ?: pendingAnswers[seq])?.complete(message)
    }

    /** The month's (yyyyMM) recorded days: {"data":{"video_list": bit mask of the days}}. */
    suspend fun requestTagDateInfo(timeStr: String): String? {
        val channel = selectedVideoIndex.coerceAtLeast(0)
        val request = buildRequestWithCmd("get_month_record", channel, mapOf("time" to timeStr))
        val deferred = CompletableDeferred<String>()
        return ask(request, pendingMonthResponses, deferred, TagDateInfoLogAction(this, timeStr, channel),
            TagDateInfoErrorHandler(this, request["seq"] as Int)) { TagDateInfoResponseAwaiter(deferred)() }
    }

    /** The day's recordings, once RTM and the camera are in place: {"data":{"video_list":[...]}}. */
    private suspend fun requestPlaybackIndex(dayStart: Long): String? {
        // Both checks run before the request, and with it the seq, is built.
        PlaybackIndexReadyCheck(this)()
        PlaybackIndexTargetReadyCheck(this)()
        val request = buildRequestWithCmd("get_record_index", selectedVideoIndex.coerceAtLeast(0),
            mapOf("start_time" to dayStart, "end_time" to dayStart + DAY_SECONDS - 1))
        val deferred = CompletableDeferred<String>()
        return ask(request, deferred = deferred, onFailure = PlaybackIndexResponseErrorHandler(deferred)) {
            PlaybackIndexResponseAwaiter(deferred)()
        }
    }

    /** Has the camera play a recording (epoch seconds) from offset seconds into it. */
    suspend fun playVideo(channel: Int, start: Long, end: Long, offset: Long) {
        seekBarJob?.cancel()
        // Raised first: if an earlier playVideo's answer comes in later, that call sees a
        // different generation and returns without touching the UI.
        val generation = playbackGeneration.incrementAndGet()
        playbackReady = false
        playbackEndTracker.reset()
        StartHereResetPause(this).execute()
        keepStartTime = start
        keepEndTime = end
        progressMs = offset * 1000
        // Moved to the main thread because callers may be on another dispatcher.
        withContext(Dispatchers.Main) {
            showPlayingState()
            // -1 when no listed recording starts at start.
            listAdapter.setPlayingPos(playbacks.indexOfFirst { it.start_time == start })
            showTime(start + offset)
        }
        val answer = ask(buildRequestWithCmd("playback_start", channel,
            mapOf("start_time" to start, "end_time" to end, "offset" to offset)))
        if (generation != playbackGeneration.get()) return
        // A missing answer shows the start timeout; only a confirmed start opens the controls.
        if (answer == null) showPlaybackStartTimeout() else markPlaybackReady()
    }

    /** The camera's progress (milliseconds into the recording); the last one known if it does not answer. */
    suspend fun getCurrentPosition(channel: Int): Long {
        val answer = ask(buildRequestWithCmd("playback_progress", channel, emptyMap()))
        try {
            // A missing or unparsable answer, or one without data.progress, leaves progressMs
            // unchanged, and the last known value is returned.
            JSON.parseObject(answer).getJSONObject("data")?.getLong("progress")?.let { progressMs = it }
        } catch (e: Exception) {
            Log.e(TAG, "progress unknown: ${e.message}")
        }
        return progressMs
    }

    /** Asks the camera for the progress each second while playing. */
    fun startJobRereshTimeAndProgress() {
        seekBarJob?.cancel()
        // Polls only while the camera has confirmed playback and the player shows playing.
        if (!playbackReady || !currentPlayerState) return
        val generation = playbackGeneration.get()
        seekBarJob = launch {
            while (isActive) {
                val progress = getCurrentPosition(selectedVideoIndex.coerceAtLeast(0))
                // The generation captured at launch goes with each update, so later code can tell
                // the playback it belongs to.
                RtmProgressUpdate(this@VideoRTCPlaybackFragment, generation, progress).execute()
                delay(PROGRESS_INTERVAL_MS)
            }
        }
    }

    /** Moves every lens's playback to offsetMs milliseconds into the recording. */
    suspend fun sendSeekCommandToAllChannels(offsetMs: Long) {
        // Clamped to the recording: for 600 s the range is 0 to 600000 ms, so -5000 gives 0 and
        // 700000 gives 600000. A recording of zero or negative length gives 0.
        val target = offsetMs.coerceIn(0L, ((keepEndTime - keepStartTime) * 1000).coerceAtLeast(0L))
        seekBarJob?.cancel()
        // Raising the generation makes any progress answer still in flight stale.
        playbackGeneration.incrementAndGet()
        playbackEndTracker.reset()
        progressMs = target
        withContext(Dispatchers.Main) { showTime(keepStartTime + target / 1000) }
        // The lenses are sent one after another, and a failed delivery is not retried.
        for (channel in 0 until channelCount) {
            SendMsg(Gson().toJson(buildRequestWithCmd("playback_seek", channel, mapOf("offset" to target))))
        }
        SeekAllChannelsReadyAction(this)()
    }

    suspend fun speedPlayBack(speed: Int) {
        val request = buildRequestWithCmd("playback_speed", selectedVideoIndex.coerceAtLeast(0), mapOf("speed" to speed))
        // The speed shown changes only when RTM confirms delivery.
        if (SendMsg(Gson().toJson(request))) {
            currentPlaybackSpeed = speed
            withContext(Dispatchers.Main) { showSpeed() }
        }
    }

    /** The recording ended: the next one of the day plays, or the controls show paused. */
    fun onRtcPlaybackCompleted(generation: Int) {
        // Each generation's end is handled once, even if several progress updates report it.
        if (completedPlaybackGeneration == generation) return
        completedPlaybackGeneration = generation
        seekBarJob?.cancel()
        // The first listed recording starting at or after the current end. With nothing after it,
        // playback ends on the paused controls.
        val next = playbacks.indexOfFirst { it.start_time >= keepEndTime }
        if (next < 0) {
            applyPauseUi()
            return
        }
        // Kept in autoAdvanceJob so that picking a recording by hand cancels this start.
        autoAdvanceJob = launch { playPlaybackItem(next) }
    }

    fun applyPauseUi() {
        StartHereUiUpdate(this).execute()
    }

    fun onPauseSucceeded() {
        // The pause position is the camera's last reported progress, in milliseconds after
        // keepStartTime.
        pauseTime = progressMs
    }

    /** yyyyMM of a month text such as "2024-05" or "202405". */
    fun formateDateParam(month: String): String = month.filter { it.isDigit() }

    override fun onDestroyView() {
        // The stop is sent without waiting, and only if a recording was set; errors go to
        // OnDestroyErrorHandler.
        if (keepEndTime > keepStartTime) rtmManager.sendMessage(deviceId, stopRequest(), null, OnDestroyErrorHandler)
        rtmUid?.let { rtmManager.unsubscribeChannel(it, null, OnDestroyErrorHandler) }
        // No-op listeners detach this fragment from the shared manager.
        rtmManager.setMessageListener { }
        rtmManager.setConnectionStateListener { _, _, _ -> }
        agoraEngine?.leaveChannel()
        // The engine is destroyed through the static call, then the reference is dropped so a new
        // view creates a fresh one.
        RtcEngine.destroy()
        agoraEngine = null
        super.onDestroyView()
    }

    private companion object {
        const val PLAYBACK_TOKEN_PATH = "/secueye/v1/api/agora/rtc/playback"
        const val RTM_TOKEN_PATH = "/secueye/v1/api/agora/rtm/token"
        const val AGORA_APP_ID = "YOUR_AGORA_APP_ID"
        /**
         * The wait limit for both delivery (SendMsg) and answers (ask).
         */
        const val ANSWER_TIMEOUT_MS = 5000L
        const val PROGRESS_INTERVAL_MS = 1000L
        /**
         * The speeds changeSpeed cycles through, in order.
         */
        val SPEEDS = listOf(1, 2, 4)
    }
}
