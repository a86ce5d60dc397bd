package com.tencent.iot.explorer.link.kitlink.activity

import android.Manifest
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import com.tencent.iot.explorer.link.R
import com.tencent.iot.explorer.link.T
import com.tencent.iot.explorer.link.demo.video.playback.cloudPlayback.event.ActionRecord
import com.tencent.iot.explorer.link.demo.video.playback.cloudPlayback.event.EventView
import com.tencent.iot.explorer.link.kitlink.adapter.ActionListAdapter
import com.tencent.iot.explorer.link.kitlink.util.DeviceInfoUpdate
import com.tencent.iot.explorer.link.kitlink.util.RtmClientManager
import com.tencent.iot.explorer.link.kitlink.util.SharePreferenceManager
import com.tencent.iot.explorer.link.kitlink.util.VolumeChangeObserver
import com.tencent.iot.explorer.link.mvp.presenter.SettingsCtrl
import com.tencent.iot.explorer.link.mvp.view.ActionTypeEnum
import com.tencent.iot.explorer.link.mvp.view.SelectorDialogFragment
import com.tencent.iot.explorer.link.mvp.view.TouchView
import io.agora.rtc2.IAudioFrameObserver
import io.agora.rtc2.RtcEngine
import io.agora.rtc2.RtcEngineEx
import io.agora.rtc2.audio.AudioParams
import io.agora.rtc2.video.EncodedVideoFrameInfo
import io.agora.rtc2.video.IVideoEncodedFrameObserver
import java.lang.ref.WeakReference
import java.nio.ByteBuffer
import java.util.Timer
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class VideoPreviewRTCActivity : BaseActivity(), EventView, CoroutineScope by MainScope(),
    VolumeChangeObserver.VolumeChangeListener, ViewTreeObserver.OnGlobalLayoutListener {

    private var tag = "RtcEngine"
    internal var deviceId = ""
    private var firstIn = true//是否第一次进入本页面
    private var address: String? = null
    private var lat: String? = null
    private var lon: String? = null

    private var records: MutableList<ActionRecord> = mutableListOf()

    internal var mapFragment: SelectorDialogFragment? = null
    private var motionDetectFragment: SelectorDialogFragment? = null
    private var nightModeFragment: SelectorDialogFragment? = null
    private var touchView: TouchView? = null

    private var adapter: ActionListAdapter? = null

    private var showModel = 0
    private var showPlay = false

    private var w = 0
    private var h = 0

    private var permissions: Array<String> = arrayOf(Manifest.permission.RECORD_AUDIO)
    private var isTalking = false
    @Volatile
    private var audioAble = true

    //音量广播
    private var volumeChangeObserver: VolumeChangeObserver? = null

    @Volatile
    private var urlPrefix = ""
    private var productId = ""
    private var deviceName = ""

    private val MSG_UPDATE_HUD = 1
    private var isJoined = false
    private var remoteUid: Long = 0
    private var agoraEngine: RtcEngine? = null
    private var agoraEngineEx: RtcEngineEx? = null
    private var isLiveRunning = false
    private var deviceTargetUid = 0L
    @Volatile
    private var showTip = false
    @Volatile
    private var startShowVideoTime: Long = 0
    @Volatile
    private var showVideoTime: Long = 0
    private var timer: Timer? = null
    internal var rtcChannelName: String? = null
    private var remoteChannelName: String? = null
    private var rtcToken: String? = null
    private var rtmToken: String? = null
    internal var rtcUid: Long = 0
    private var rtmUid: String? = null

    private var UserID = ""
    private val QUALITY_STANDARD = "standard"
    private val QUALITY_HIGH = "high"
    private val QUALITY_SUPER = "super"
    /**
     * channelSessions is keyed by channel index, uidSessions by "cname#uid", with uid as an
     * unsigned 32-bit value.
     */
    private val channelSessions = ConcurrentHashMap<Int, AgoraLiveChannelSession>()
    private val uidSessions = ConcurrentHashMap<String, AgoraLiveChannelSession>()
    private var rtmTokenRequestGeneration = -1
    private var isPausedForBackground = false // 是否处于后台挂起状态
    private var isWaitingForLowPowerWake = false // 是否等待低功耗设备唤醒中
    private var lowPowerTokenRetryCount = 0 // 低功耗轮询重试次数
    private val lowPowerTokenMaxRetryCount = 10 // 低功耗轮询最大重试次数
    private var lastPolledState = -1 // 上一次轮询时收集到的设备 state 值
    private var liveSessionGeneration = 0 // 拉流会话代次，用于作废旧异步回调
    private val MSG_LOW_POWER_POLL = 101 // 低功耗轮询 Handler Msg
    private val rtmManager = RtmClientManager.getInstance()
    private val rtmSequence = AtomicInteger(4)

    private var online = 0
    private var activeTalkSession: AgoraLiveChannelSession? = null
    private var pendingTalkSession: AgoraLiveChannelSession? = null
    private var pendingTalkCommand: String? = null
    private var pendingTalkSequence = 0
    private var talkRequestStartedAt = 0L
    private var talkRetryJob: Job? = null
    private var talkTimeoutJob: Job? = null
    private var idrRetryJob: Job? = null
    private var encodedFrameObserverReady = false

    /**
     * Runs on the main looper, so the poll and its callback state are read and written on the UI
     * thread.
     */
    private val lowerHandler = Handler(Looper.getMainLooper()) {
        if (it.what == MSG_LOW_POWER_POLL && isLiveRunning && isWaitingForLowPowerWake && !isPausedForBackground && !isJoined && !isFetchingAgoraToken) {
            val sessionGeneration = liveSessionGeneration
            // The generation is captured before the asynchronous property request, so a reply that
            // arrives after the live session was restarted, paused or joined is dropped instead of
            // starting a token fetch for the wrong session.
            SettingsCtrl.getInstance().getProperties(productId, deviceName) { success ->
                if (sessionGeneration != liveSessionGeneration || !isLiveRunning || !isWaitingForLowPowerWake || isPausedForBackground || isJoined || isFetchingAgoraToken) {
                    return@getProperties
                }
                val currentState = SharePreferenceManager.getInstance().getstate(deviceId)
                Log.e(getTag(), "低功耗轮询 state=$currentState lastPolledState=$lastPolledState")
                // The device counts as awake when the polled state is 0 or differs from
                // lastPolledState; while lastPolledState stays at -1, any other polled state
                // counts as a change.
                if (success && (currentState == 0 || currentState != lastPolledState)) {
                    Log.e(getTag(), "设备已唤醒 state: $lastPolledState -> $currentState，开始拉取 Token")
                    lowPowerTokenRetryCount = 0
                    isWaitingForLowPowerWake = false
                    fetchAgoraToken()
                } else {
                    // 设备尚未就绪，继续轮询
                    if (lowPowerTokenRetryCount < lowPowerTokenMaxRetryCount) {
                        // Up to lowPowerTokenMaxRetryCount polls, each queued 2000 ms apart, so
                        // waiting gives up after about 10 × 2 s = 20 s with the buffering bar
                        // hidden.
                        lowPowerTokenRetryCount++
                        Log.i(getTag(), "低功耗设备尚未就绪，第 $lowPowerTokenRetryCount 次轮询")
                        HandlerSend()
                    } else {
                        // 超过最大重试次数，停止轮询，提示用户
                        isWaitingForLowPowerWake = false
                        findViewById<ProgressBar>(R.id.video_buffering_bar).visibility = View.GONE
                        T.show(resources.getString(R.string.play_failed_retry))
                    }
                }
            }
        }
        return@Handler true
    }

    /**
     * Keyed by the same channel index as channelSessions, which the cname fallback relies on.
     */
    private val encodedFrameRecorders = ConcurrentHashMap<Int, AgoraEncodedFrameRecorder>()

    /**
     * 编码帧分发观察者：
     * SDK 将远端视频按 (channelId, uid) 回调，此处找到对应 recorder 后写入。
     */
    private val encodedFrameDispatcher = object : IVideoEncodedFrameObserver {
        /** 将同一份编码帧数据转发给目标 recorder。 */
        private fun dispatchTo(
            frame: ByteBuffer,
            cname: String,
            uid: Int,
            info: EncodedVideoFrameInfo,
            recorder: AgoraEncodedFrameRecorder
        ) {
            // A duplicate shares the bytes but has its own position and limit, so one recorder
            // reading the frame does not move the SDK buffer or another recorder's view of it.
            val dup = frame.duplicate()
            if (dup.limit() > 0) {
                dup.position(0)
            }
            recorder.onEncodedVideoFrameReceived(cname, uid, dup, info)
        }

        override fun onEncodedVideoFrameReceived(
            channelId: String,
            uid: Int,
            frame: ByteBuffer,
            info: EncodedVideoFrameInfo
        ): Boolean {
            // 先用 uid 命中，再用 cname 命中，最后兜底广播给所有 recorder。
            val uidKey = remoteSessionKey(channelId, uid.toLong() and 0xffffffffL)
            // The uid is keyed as an unsigned 32-bit value, for example -1 becomes 4294967295, so
            // it matches sessions stored with Long uids.
            val sessionByUid = uidSessions[uidKey]
            if (sessionByUid != null) {
                val recorder = encodedFrameRecorders[sessionByUid.channel]
                if (recorder != null) {
                    dispatchTo(frame, channelId, uid, info, recorder)
                    return true
                }
            }

            // Fallback by channel name; the first recorder whose session cname matches takes the
            // frame, and sessions with an empty cname never match.
            for ((channel, recorder) in encodedFrameRecorders) {
                val session = channelSessions[channel]
                val cname = session?.cname
                if (!cname.isNullOrEmpty() && cname == channelId) {
                    dispatchTo(frame, channelId, uid, info, recorder)
                    return true
                }
            }

            // Last resort: every recorder gets the frame. With no recorders registered nothing is
            // written, yet the frame is still reported as handled.
            for (recorder in encodedFrameRecorders.values) {
                dispatchTo(frame, channelId, uid, info, recorder)
            }
            return true
        }
    }

    private var filePath0: String? = null
    private var filePath1: String? = null
    private var filePath2: String? = null
    private var filePath3: String? = null

    /** 本地录制收尾状态 */
    internal var isStoppingRecording = false

    //非全屏播放的view高度
    private var bottomViewHeight = 0

    private var time = 0

    private var maxHeight = 0

    private var isMaxFull = false

    private var onTouchTimer: Timer? = null

    private var ptzTimer: Timer? = null

    private var infrarredMode: Array<String>? = null

    private val nightModelList: MutableList<String> = ArrayList()


    private var motionDetectList: Array<String>? = null

    private var orientationV = true
    private var paddingTop = 0

    private var lastActionTypeEnum: ActionTypeEnum? = null

    private var placeholder0: ImageView? = null
    private var placeholder1: ImageView? = null
    private var placeholder2: ImageView? = null
    private var placeholder3: ImageView? = null
    @Volatile
    private var isFetchingAgoraToken = false // 防重入标志，防止并发调用 fetchAgoraToken()

    private val recordingAudioObserver = object : IAudioFrameObserver {
        private fun recordingAudioParams(): AudioParams {
            // Record, playback, mixed and ear-monitoring requests all use the same format: 16 kHz
            // mono, with 1024 samples per callback.
            return AudioParams(16000, 1, 0, 1024)
        }

        override fun getObservedAudioFramePosition(): Int {
            // 只观察混音前的远端播放音频
            return 8
        }

        override fun getRecordAudioParams(): AudioParams {
            return recordingAudioParams()
        }

        override fun getPlaybackAudioParams(): AudioParams {
            return recordingAudioParams()
        }

        override fun getMixedAudioParams(): AudioParams {
            return recordingAudioParams()
        }

        override fun getEarMonitoringAudioParams(): AudioParams {
            return recordingAudioParams()
        }

        override fun onRecordAudioFrame(
            channelId: String?,
            type: Int,
            samplesPerChannel: Int,
            bytesPerSample: Int,
            channels: Int,
            samplesPerSec: Int,
            buffer: ByteBuffer?,
            renderTimeMs: Long,
            avsyncType: Int,
        ): Boolean = false

        override fun onPlaybackAudioFrame(
            channelId: String?,
            type: Int,
            samplesPerChannel: Int,
            bytesPerSample: Int,
            channels: Int,
            samplesPerSec: Int,
            buffer: ByteBuffer?,
            renderTimeMs: Long,
            avsyncType: Int,
        ): Boolean = false

        override fun onMixedAudioFrame(
            channelId: String?,
            type: Int,
            samplesPerChannel: Int,
            bytesPerSample: Int,
            channels: Int,
            samplesPerSec: Int,
            buffer: ByteBuffer?,
            renderTimeMs: Long,
            avsyncType: Int,
        ): Boolean = false

        override fun onEarMonitoringAudioFrame(
            type: Int,
            samplesPerChannel: Int,
            bytesPerSample: Int,
            channels: Int,
            samplesPerSec: Int,
            buffer: ByteBuffer?,
            renderTimeMs: Long,
            avsyncType: Int,
        ): Boolean = false

        override fun onPlaybackAudioFrameBeforeMixing(
            channelId: String?,
            uid: Int,
            type: Int,
            samplesPerChannel: Int,
            bytesPerSample: Int,
            channels: Int,
            samplesPerSec: Int,
            buffer: ByteBuffer?,
            renderTimeMs: Long,
            avsyncType: Int,
            rtpTimestamp: Int,
            presentationMs: Long,
        ): Boolean {
            // Audio is taken per remote uid before mixing, so each recorder can receive only its
            // own device's audio.
            dispatchPcmToRecorders(
                channelId = channelId,
                uid = uid,
                samplesPerChannel = samplesPerChannel,
                bytesPerSample = bytesPerSample,
                channels = channels,
                samplesPerSec = samplesPerSec,
                buffer = buffer,
                renderTimeMs = renderTimeMs
            )
            return true
        }
    }

    private class MyHandler(activity: VideoPreviewRTCActivity) : Handler() {

        /**
         * A weak reference keeps queued HUD messages from holding the activity alive after it is
         * destroyed.
         */
        private val mActivity = WeakReference<VideoPreviewRTCActivity?>(activity)

        override fun handleMessage(msg: Message) {
            if (mActivity.get() == null) {
                return
            }
            val theActivity = mActivity.get()
            if (null != theActivity) {
                val what = msg.what
                if (what == theActivity.MSG_UPDATE_HUD) {
                    // Removing pending copies before re-posting keeps exactly one HUD tick queued,
                    // repeating every 500 ms until the messages are removed elsewhere.
                    removeMessages(theActivity.MSG_UPDATE_HUD)
                    sendEmptyMessageDelayed(theActivity.MSG_UPDATE_HUD, 500)
                }
            }
        }
    }

    private val mHandler = MyHandler(this)

    /** 会话连接 key：cname#appUid */
    private fun connectionKey(session: AgoraLiveChannelSession): String {
        // Same "cname#uid" form as remoteSessionKey, but built from the local appUid, so
        // connection keys and remote keys can share a channel name without being equal.
        return "${session.cname}#${session.appUid}"
    }

    private fun remoteSessionKey(cname: String, uid: Long): String = "$cname#$uid"

    private fun findSession(cname: String?, appUid: Long, targetUid: Int): AgoraLiveChannelSession? {
        // targetUid is compared as an unsigned 32-bit value, matching how sessions store it.
        val target = targetUid.toLong() and 0xffffffffL
        return channelSessions.values.firstOrNull {
            it.cname == cname && it.appUid == appUid && it.targetUid == target
        }
    }

    /**
     * 接收设备属性上报：上报数据包含 state 且当前未入会、未在拉取 Token 时，
     * 拉取 Agora Token 开始拉流。
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun DeviceUpdate(message: DeviceInfoUpdate?) {
        // A report is ignored while a fetch is running, a stream is joined or playing, or the page
        // is in the background, so a burst of state reports triggers at most one token request.
        if (!isLiveRunning || isPausedForBackground || showPlay || isJoined || isFetchingAgoraToken) {
            return
        }
        if (message == null) return
        // Only reports for this device, identified as "productId/deviceName", are handled.
        if (!message.payload.deviceId.equals("$productId/$deviceName")) return
        if (!message.payload.data.contains("state")) return
        val state = message.payload.getValue("state")
        Log.e(getTag(), "设备状态上报 state=$state，尝试拉取 Token")
        // Clearing the wait flag stops the low-power poll loop, because its handler checks the
        // flag before polling again.
        lowPowerTokenRetryCount = 0
        isWaitingForLowPowerWake = false
        fetchAgoraToken()
    }

    /**
     * 发送低功耗设备轮询 Msg（延迟 2 秒）
     */
    private fun HandlerSend() {
        // Each call queues one more poll message, so callers must only call it when no poll is
        // already pending.
        val message = Message.obtain()
        message.what = MSG_LOW_POWER_POLL
        lowerHandler.sendMessageDelayed(message, 2000L)
    }

    /**
     * 点放大事件
     */
    private var addOnTouchListener = View.OnTouchListener { view, motionEvent ->
        if (motionEvent != null) {
            if (motionEvent.action == MotionEvent.ACTION_DOWN) {
                findViewById<Button>(R.id.zoom_add_btn).isSelected = true
                // Only one repeat timer exists at a time; holding the button fires the zoom task
                // every 50 ms, about 20 times a second, until ACTION_UP cancels it.
                if (onTouchTimer == null) {
                    onTouchTimer = Timer()
                    onTouchTimer?.schedule(AddOnTouchTask(this), 0, 50)
                }
            } else if (motionEvent.action == MotionEvent.ACTION_UP) {
                findViewById<Button>(R.id.zoom_add_btn).isSelected = false
                onTouchTimer?.cancel()
                onTouchTimer = null
            }
        }
        return@OnTouchListener true
    }

    /**
     * 点减小事件
     */
    private var reduceOnTouchListener = View.OnTouchListener { view, motionEvent ->
        if (motionEvent != null) {
            if (motionEvent.action == MotionEvent.ACTION_DOWN) {
                findViewById<Button>(R.id.zoom_reduce_btn).isSelected = true
                // Shares onTouchTimer with the zoom-in button, so pressing one while the other is
                // held does not start a second timer.
                if (onTouchTimer == null) {
                    onTouchTimer = Timer()
                    onTouchTimer?.schedule(ReduceOnTouchTask(this), 0, 50)
                }
            } else if (motionEvent.action == MotionEvent.ACTION_UP) {
                findViewById<Button>(R.id.zoom_reduce_btn).isSelected = false
                onTouchTimer?.cancel()
                onTouchTimer = null
            }
        }
        return@OnTouchListener true
    }

    private var onItemVideoClicked = OnItemVideoClicked()
    //当前画质
    private var currentQuality = QUALITY_HIGH

    /**
     * 选择播放质量监听(比如说高清，标清等)
     */
    private var switchVideoQualityListener = View.OnClickListener {
        if (orientationV) {
            //竖屏
            changeQualityDlgView()
            findViewById<FrameLayout>(R.id.quality_dlg).visibility = View.VISIBLE
        } else {
            //横屏
            changeQualityDlgView()
            findViewById<FrameLayout>(R.id.quality_dlg).visibility = View.VISIBLE
        }
    }

}

class OnItemVideoClicked : View.OnClickListener {

    override fun onClick(v: View?) {

    }
}
