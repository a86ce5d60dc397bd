/*
 * Runs the live view of one camera device with up to four channels. After an optional wake-up poll
 * for low-power devices, fetchAgoraToken requests one token per channel over HTTP. Once every
 * reply is in, a single RtcEngine joins each distinct cname#appUid connection with joinChannelEx,
 * and each device user's video is bound to the preview texture view of its channel. Talk, zoom,
 * focus, PTZ and key-frame requests travel as JSON messages through the shared RtmClientManager;
 * talk responses are matched to requests by sequence number and channel. Recording routes encoded
 * video frames and pre-mixing PCM to one AgoraEncodedFrameRecorder per channel.
 * liveSessionGeneration is the shared guard: finishPlayer raises it before tearing down the engine
 * and RTM, and token, wake-up and poll callbacks drop their results once the value they captured
 * no longer matches.
 */
package com.tencent.iot.explorer.link.kitlink.activity

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration.ORIENTATION_PORTRAIT
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.SurfaceTexture
import android.media.AudioManager
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.InputType
import android.text.TextUtils
import android.util.Log
import android.view.MotionEvent
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.ejlchina.okhttps.HttpResult
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.example.secueye_flutter.AlbumNativeHelper
import com.tencent.iot.explorer.link.App
import com.tencent.iot.explorer.link.AppConfig
import com.tencent.iot.explorer.link.AppVisibilityChanged
import com.tencent.iot.explorer.link.R
import com.tencent.iot.explorer.link.T
import com.tencent.iot.explorer.link.core.auth.callback.MyCallback
import com.tencent.iot.explorer.link.core.auth.response.BaseResponse
import com.tencent.iot.explorer.link.demo.video.playback.cloudPlayback.event.ActionRecord
import com.tencent.iot.explorer.link.demo.video.playback.cloudPlayback.event.EventView
import com.tencent.iot.explorer.link.kitlink.adapter.ActionListAdapter
import com.tencent.iot.explorer.link.kitlink.adapter.DeviceEventsAdapter
import com.tencent.iot.explorer.link.kitlink.entity.AccessInfo
import com.tencent.iot.explorer.link.kitlink.util.BaseStationInfoParser
import com.tencent.iot.explorer.link.kitlink.util.DeleteDevice
import com.tencent.iot.explorer.link.kitlink.util.DensityUtil
import com.tencent.iot.explorer.link.kitlink.util.DeviceInfoUpdate
import com.tencent.iot.explorer.link.kitlink.util.DialogUtil
import com.tencent.iot.explorer.link.kitlink.util.FileUtil
import com.tencent.iot.explorer.link.kitlink.util.HttpRequest
import com.tencent.iot.explorer.link.kitlink.util.MMKVUtils
import com.tencent.iot.explorer.link.kitlink.util.PlaybackJumpHelper
import com.tencent.iot.explorer.link.kitlink.util.RefreshBandDeviceList
import com.tencent.iot.explorer.link.kitlink.util.RefreshDeviceList
import com.tencent.iot.explorer.link.kitlink.util.RefreshPicture
import com.tencent.iot.explorer.link.kitlink.util.RtmClientManager
import com.tencent.iot.explorer.link.kitlink.util.ScreenUtil
import com.tencent.iot.explorer.link.kitlink.util.SharePreferenceManager
import com.tencent.iot.explorer.link.kitlink.util.VipRightsHelper
import com.tencent.iot.explorer.link.kitlink.util.VolumeChangeObserver
import com.tencent.iot.explorer.link.kitlink.util.refreshAccessToken
import com.tencent.iot.explorer.link.mvp.model.EventsModel
import com.tencent.iot.explorer.link.mvp.presenter.SettingsCtrl
import com.tencent.iot.explorer.link.mvp.view.ActionTypeEnum
import com.tencent.iot.explorer.link.mvp.view.JoystickTouchViewListener
import com.tencent.iot.explorer.link.mvp.view.MyGlTextureView
import com.tencent.iot.explorer.link.mvp.view.SelectorDialogFragment
import com.tencent.iot.explorer.link.mvp.view.ShadowButton
import com.tencent.iot.explorer.link.mvp.view.TouchView
import com.tencent.iot.explorer.link.mvp.view.ZoomableTextureView
import com.tencent.iot.explorer.link.retrofit.request.HTTPHelper
import com.tencent.iot.video.link.entity.DeviceStatus
import com.tencent.xnet.XP2P
import io.agora.rtc2.ChannelMediaOptions
import io.agora.rtc2.Constants
import io.agora.rtc2.IAudioFrameObserver
import io.agora.rtc2.IRtcEngineEventHandler
import io.agora.rtc2.RtcConnection
import io.agora.rtc2.RtcEngine
import io.agora.rtc2.RtcEngineConfig
import io.agora.rtc2.RtcEngineEx
import io.agora.rtc2.audio.AudioParams
import io.agora.rtc2.video.EncodedVideoFrameInfo
import io.agora.rtc2.video.IVideoEncodedFrameObserver
import io.agora.rtc2.video.VideoCanvas
import io.agora.rtc2.video.VideoSubscriptionOptions
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.lang.ref.WeakReference
import java.nio.ByteBuffer
import java.util.ArrayList
import java.util.HashMap
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger
import kotlin.concurrent.thread
import kotlin.math.atan2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Live preview screen with up to four channels in v_preview0 to v_preview3. A double tap switches
 * between the grid and one enlarged channel. The layout depends on orientationV and on the stored
 * channel count.
 *
 * The private on...Click handlers take the activity explicitly and reach
 * every view through findViewById, so each one reads current view state rather than cached
 * references.
 *
 * Previews device video through RtcEngine and sends control requests as JSON custom messages. It
 * also listens for volume changes and global layout passes.
 */
class VideoPreviewRTCActivity : BaseActivity(), EventView, CoroutineScope by MainScope(),
    VolumeChangeObserver.VolumeChangeListener, ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * getTag returns this value, so every log line written through getTag uses it; changing it
     * renames the log tag of the whole class at once.
     */
    private var tag = "RtcEngine"
    private fun getTag() = tag
    /**
     * Must be set before addPlaceholderViews, because it is the key prefix for every saved preview
     * image.
     * The key used for the stored channel count that picks each layout branch.
     */
    internal var deviceId = ""
    private var firstIn = true//是否第一次进入本页面
    var address: String? = null
    /**
     * lat and lon are filled from the stored GPS JSON by onGpsLocateClick just before mapFragment
     * is shown, and the map dialog's item handler builds its navigation URIs from them at click
     * time; they stay null until a GPS lookup succeeds.
     */
    var lat: String? = null
    var lon: String? = null

    /**
     * The same list object is handed to ActionListAdapter in initView, so eventReady appends to it
     * in place and then notifies the adapter; assigning a new list here would leave the adapter
     * showing the old one.
     */
    private var records: MutableList<ActionRecord> = mutableListOf()

    /**
     * Built once by initMap and shown only by onGpsLocateClick after lat and lon are set, because
     * its item handler reads both fields when an entry is picked.
     */
    internal var mapFragment: SelectorDialogFragment? = null
    private var motionDetectFragment: SelectorDialogFragment? = null
    private var nightModeFragment: SelectorDialogFragment? = null
    /**
     * Created lazily by addControlTouchView and kept for the activity's lifetime; onGlobalLayout
     * detaches it from whichever parent holds it and re-adds it to the portrait or landscape
     * container with size and background for that orientation.
     */
    private var touchView: TouchView? = null

    private var adapter: ActionListAdapter? = null

    // 当前播放画面显示模型
    private var showModel = 0
    /**
     * Set only by stopLiveForPlayback, right before a playback screen opens. While it is true,
     * DeviceUpdate and fetchAgoraToken do nothing; onResume clears it and restarts the live
     * session 600 ms later.
     */
    private var showPlay = false

    /**
     * In portrait the preview area is w wide and h * 2 tall; in landscape maxHeight serves as the
     * width and w as the height.
     * Sizes used to build layout params. In portrait, w × h is the size of an enlarged preview. In
     * landscape, w serves as the height, and maxHeight or w * 16 / 9 as the width.
     */
    private var w = 0
    /**
     * Derived once in the first pre-draw as w / 16 * 9 with integer division, so the division runs
     * first: w = 1080 gives 1080 / 16 = 67 and h = 603, not 607.5. The portrait preview area h * 2
     * and most preview sizes are built on it.
     */
    private var h = 0

    /**
     * startTalking checks these before any talk request; if they are not granted it requests them
     * and returns, so the user has to press the call button again after granting.
     */
    private var permissions: Array<String> = arrayOf(Manifest.permission.RECORD_AUDIO)
    /**
     * Becomes true only when the device answers start_talking with code 0 and the microphone track
     * is published. stopTalking, failTalkRequest and resetTalkState clear it, and Call uses it to
     * choose between starting and stopping.
     */
    private var isTalking = false
    /**
     * True means remote audio should be heard. chgAudioStatus turns it into playback volume 100 or
     * 0 and the selected state of both sound buttons. onUserJoined forces it false on every device
     * join, so each join starts muted; the play button also flips it.
     */
    @Volatile
    private var audioAble = true

    //音量广播
    private var volumeChangeObserver: VolumeChangeObserver? = null

    @Volatile
    private var urlPrefix = ""
    /**
     * productId and deviceName come from the intent and are joined in three forms: deviceId =
     * productId + deviceName with no separator keys all stored preferences, productId-deviceName
     * is the token sn and the RTM target, and productId/deviceName is what DeviceUpdate matches.
     */
    internal var productId = ""
    internal var deviceName = ""

    /**
     * Message code posted to mHandler 100 ms after playback starts.
     * Removed from mHandler in finishPlayer, so no HUD update runs after the player is torn down.
     */
    private val MSG_UPDATE_HUD = 1
    /**
     * Set true after any connection joins, even if joins of other connections fail, and cleared by
     * leaveAllChannels, finishPlayer and chgTextState. While it is true, fetchAgoraToken,
     * DeviceUpdate and the low-power poll all do nothing.
     */
    private var isJoined = false
    /**
     * Unsigned uid of the device user on channel 0, updated in onUserJoined and zeroed in
     * finishPlayer.
     */
    private var remoteUid: Long = 0
    /*声网相关变量*/
    // ★ 单引擎：只创建一个 RtcEngine，通过 joinChannelEx 同时加入多个频道
    private var agoraEngine: RtcEngine? = null
    /**
     * The same object as agoraEngine, cast; if the engine were not an RtcEngineEx this would stay
     * null and every joinChannelEx call would report -1.
     */
    private var agoraEngineEx: RtcEngineEx? = null
    /**
     * Set by startPlayer and cleared by finishPlayer. Token fetches, wake-up, polling and
     * DeviceUpdate all require it, so a stopped page ignores late device reports.
     */
    private var isLiveRunning = false          // 拉流是否正在运行
    /**
     * target_uid of channel 0 from the latest token reply; appendDeviceUid falls back to it when a
     * message names a channel that has no session.
     */
    private var deviceTargetUid = 0L // 设备端目标 UID，用于发送 RTM 消息
    @Volatile
    private var showTip = false //成功播放并展示
    @Volatile
    private var startShowVideoTime: Long = 0
    @Volatile
    private var showVideoTime: Long = 0
    /**
     * Recording clock. showTimer creates it when null and schedules a once-per-second task;
     * hideTimer cancels it and sets it back to null, because a cancelled Timer accepts no new
     * tasks.
     */
    private var timer: Timer? = null
    // agora 音视频传输开始
    internal var rtcChannelName: String? = null //房间名称
    private var remoteChannelName: String? = null
    /**
     * rtcToken and rtcUid are written together with rtcChannelName from channel 0's token reply;
     * rtcUid is the app's own uid, sent as rtc_uid in zoom, focus and PTZ messages.
     */
    private var rtcToken: String? = null
    /**
     * rtmToken and rtmUid are set from a successful RTM token reply immediately before initRtm,
     * which reads both with !!, so initRtm must not run before that reply.
     */
    private var rtmToken: String? = null
    internal var rtcUid: Long = 0
    private var rtmUid: String? = null

    /**
     * Passed on unchanged to the settings, playback and event playback screens.
     */
    private var UserID = ""
    // 画面质量
    private val QUALITY_STANDARD = "standard"
    /**
     * These strings are sent as the quality field of every token request; QUALITY_STANDARD also
     * switches the stream type used by requestDeviceIdrForSession and the order of the two IDR
     * requests sent while recording.
     */
    private val QUALITY_HIGH = "high"
    private val QUALITY_SUPER = "super"
    /**
     * channelSessions is keyed by channel index, uidSessions by "cname#uid", with uid as an
     * unsigned 32-bit value.
     * Keyed by channel index. That index also selects the preview view and the full-screen target.
     */
    private val channelSessions = ConcurrentHashMap<Int, AgoraLiveChannelSession>()
    /** remoteSessionKey(cname, uid) → AgoraLiveChannelSession */
    private val uidSessions = ConcurrentHashMap<String, AgoraLiveChannelSession>()
    /**
     * Generation whose RTM token was last requested, so fetchAgoraToken asks for an RTM token at
     * most once per generation, even when it runs again after a failed round or a device report.
     * It starts at -1, below any generation.
     */
    private var rtmTokenRequestGeneration = -1
    /**
     * Set by onAppVisibilityChanged when the app goes to the background and cleared in onResume.
     * Token, RTM token, wake-up and poll callbacks check it and drop their results while it is
     * true.
     */
    private var isPausedForBackground = false // 是否处于后台挂起状态
    private var isWaitingForLowPowerWake = false // 是否等待低功耗设备唤醒中
    private var lowPowerTokenRetryCount = 0 // 低功耗轮询重试次数
    private val lowPowerTokenMaxRetryCount = 10 // 低功耗轮询最大重试次数
    /**
     * Stored device state captured when the wake-up starts. The poll never updates it, so the
     * device counts as awake once the stored state is 0 or differs from this starting value.
     */
    private var lastPolledState = -1 // 上一次轮询时收集到的设备 state 值
    /**
     * Token results are compared with this value; anything fetched under a different generation is
     * ignored.
     * Incremented at the start of finishPlayer. A delayed low-power callback that still holds an
     * older value belongs to a stopped session.
     */
    private var liveSessionGeneration = 0 // 拉流会话代次，用于作废旧异步回调
    /**
     * The only message lowerHandler acts on; HandlerSend posts it.
     */
    private val MSG_LOW_POWER_POLL = 101 // 低功耗轮询 Handler Msg
    /**
     * Shared instance. finishPlayer logs it out and destroys it unless the caller asks to keep the
     * RTM connection, as stopLiveForPlayback does.
     */
    private val rtmManager = RtmClientManager.getInstance()
    /**
     * Starts at 4, so the first incrementAndGet yields 5. Talk requests and IDR messages each take
     * a fresh number; the zoom messages put the counter's current value into seq without
     * incrementing it.
     */
    private val rtmSequence = AtomicInteger(4)

    /**
     * Intent extra; 1 shows the buffering bar over the placeholders, any other value shows the
     * offline label, and 0 also blocks snapshot and record.
     */
    private var online = 0
    /**
     * Session whose microphone is published; stopTalking falls back to channel 0 when it is null.
     */
    private var activeTalkSession: AgoraLiveChannelSession? = null
    /**
     * pendingTalkSession, pendingTalkCommand and pendingTalkSequence describe the one talk request
     * in flight. Call refuses a new request while the command is non-null, and handleTalkResponse
     * accepts only a response with the same sequence and channel.
     */
    private var pendingTalkSession: AgoraLiveChannelSession? = null
    private var pendingTalkCommand: String? = null
    private var pendingTalkSequence = 0
    /**
     * Time the current request was first sent; retries after a -10001 response only happen while
     * less than 10 000 ms have passed since then.
     */
    private var talkRequestStartedAt = 0L
    /**
     * talkRetryJob and talkTimeoutJob run in the activity's MainScope, so their bodies run on the
     * main thread; clearPendingTalkRequest cancels both, and cancel in onDestroy ends the scope.
     */
    private var talkRetryJob: Job? = null
    private var talkTimeoutJob: Job? = null
    /**
     * Repeats IDR requests while a recording waits for a key frame; cancelled when recording stops
     * or a new recording starts.
     */
    private var idrRetryJob: Job? = null
    /**
     * True only when registerVideoEncodedFrameObserver returned 0. record refuses to start without
     * it, and finishPlayer resets it when the observer is removed.
     */
    private var encodedFrameObserverReady = false

    // low power
    private val lowerHandler = Handler(Looper.getMainLooper()) {
        // A poll only proceeds while a live session waits for a low-power wake in the foreground
        // with no join and no token fetch under way; any other state drops the message without
        // posting another, which ends the polling chain.
        if (it.what == MSG_LOW_POWER_POLL && isLiveRunning && isWaitingForLowPowerWake && !isPausedForBackground && !isJoined && !isFetchingAgoraToken) {
            // Captured so the reply can tell whether finishPlayer started a new session while the
            // properties request was in flight.
            val sessionGeneration = liveSessionGeneration
            // Every condition is checked again inside the reply, because it can arrive well after
            // the message was handled and the page may have joined, paused or stopped meanwhile.
            SettingsCtrl.getInstance().getProperties(productId, deviceName) { success ->
                if (sessionGeneration != liveSessionGeneration || !isLiveRunning || !isWaitingForLowPowerWake || isPausedForBackground || isJoined || isFetchingAgoraToken) {
                    return@getProperties
                }
                // The decision uses the state value held in SharePreferenceManager when the
                // properties reply arrives, not a value carried by the reply.
                val currentState = SharePreferenceManager.getInstance().getstate(deviceId)
                Log.e(getTag(), "低功耗轮询 state=$currentState lastPolledState=$lastPolledState")
                // Worked case: wake-up started with stored state 2. A reply that leaves the state
                // at 2 keeps polling; state 0, or any other value such as 1, starts the token
                // fetch. A failed request always counts as not ready.
                if (success && (currentState == 0 || currentState != lastPolledState)) {
                    Log.e(getTag(), "设备已唤醒 state: $lastPolledState -> $currentState，开始拉取 Token")
                    lowPowerTokenRetryCount = 0
                    isWaitingForLowPowerWake = false
                    fetchAgoraToken()
                } else {
                    // 设备尚未就绪，继续轮询
                    if (lowPowerTokenRetryCount < lowPowerTokenMaxRetryCount) {
                        // Each not-ready reply schedules the next poll 2 s later. Counting the
                        // first poll posted after the WakeUp reply, at most 11 polls run before
                        // the cap of 10 retries ends the chain.
                        lowPowerTokenRetryCount++
                        Log.i(getTag(), "低功耗设备尚未就绪，第 $lowPowerTokenRetryCount 次轮询")
                        HandlerSend()
                    } else {
                        // 超过最大重试次数，停止轮询，提示用户
                        isWaitingForLowPowerWake = false
                        // Giving up hides the buffering bar but leaves isLiveRunning true, so a
                        // later DeviceUpdate that carries state can still start the token fetch.
                        findViewById<ProgressBar>(R.id.video_buffering_bar).visibility = View.GONE
                        T.show(resources.getString(R.string.play_failed_retry))
                    }
                }
            }
        }
        // Every message counts as handled, including ones that failed the checks.
        return@Handler true
    }

    /**
     * channel → 编码帧录制器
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
            // duplicate shares the bytes but has its own position and limit, so the recorder can
            // read without moving the SDK's buffer; position is reset to 0 whenever the buffer has
            // content.
            val dup = frame.duplicate()
            if (dup.limit() > 0) {
                dup.position(0)
            }
            recorder.onEncodedVideoFrameReceived(cname, uid, dup, info)
        }

        // Always returns true. Lookup order: the session registered for this cname and unsigned
        // uid, then the first recorder whose channel's session has the same cname, and last every
        // recorder at once.
        override fun onEncodedVideoFrameReceived(
            channelId: String,
            uid: Int,
            frame: ByteBuffer,
            info: EncodedVideoFrameInfo
        ): Boolean {
            // 先用 uid 命中，再用 cname 命中，最后兜底广播给所有 recorder。
            val uidKey = remoteSessionKey(channelId, uid.toLong() and 0xffffffffL)
            val sessionByUid = uidSessions[uidKey]
            if (sessionByUid != null) {
                // A uid hit whose channel has no recorder falls through to the cname search
                // instead of dropping the frame.
                val recorder = encodedFrameRecorders[sessionByUid.channel]
                if (recorder != null) {
                    dispatchTo(frame, channelId, uid, info, recorder)
                    return true
                }
            }

            // If two channels share one cname, the map's iteration order decides which of their
            // recorders receives the frame.
            for ((channel, recorder) in encodedFrameRecorders) {
                val session = channelSessions[channel]
                val cname = session?.cname
                if (!cname.isNullOrEmpty() && cname == channelId) {
                    dispatchTo(frame, channelId, uid, info, recorder)
                    return true
                }
            }

            // With no match every recorder receives the same frame, whatever its state.
            for (recorder in encodedFrameRecorders.values) {
                dispatchTo(frame, channelId, uid, info, recorder)
            }
            return true
        }
    }

    /**
     * Output paths of the current recording, one per channel. record clears all four before
     * starting, and saveVideo exports the non-null ones whose files are not empty.
     */
    private var filePath0: String? = null
    private var filePath1: String? = null
    private var filePath2: String? = null
    private var filePath3: String? = null

    /** 本地录制收尾状态 */
    internal var isStoppingRecording = false

    //非全屏播放的view高度
    private var bottomViewHeight = 0

    /**
     * Seconds shown by the recording timer; the timer thread increments it and hideTimer resets it
     * to 0. setFloatBarState only toggles the timer label while it is non-zero.
     */
    private var time = 0

    /**
     * Measured once in the first pre-draw in portrait; landscape layouts use it as the width
     * because the sides swap.
     */
    private var maxHeight = 0 // 布局的最大高度（就是 root 的高度）

    /**
     * Toggled by iv_max_full: true stacks the previews in one tall scrolling column, false
     * restores the three- or four-channel grid.
     */
    private var isMaxFull = false

    // 底部面板：1 事件，2 云台，3 更多
    private var bottomViewType = 2

    // 呼吸灯（预置点随之保存）：0 关，1 开
    private var breathlight = 0

    // 等待拉流结果的线程，finishPlayer 时放弃
    private val countDownLatchs = CopyOnWriteArrayList<java.util.concurrent.CountDownLatch>()
    /**
     * finishPlayer notifies one thread waiting on this lock so it stops waiting for a stream.
     */
    private val keepPlayThreadLock: Any? = Any()

    // 缩放
    private var onTouchTimer: Timer? = null

    /**
     * Repeats PTZ commands once a second while the joystick points one way; replaced on every
     * direction change and cancelled on release or reset.
     */
    private var ptzTimer: Timer? = null

    // 夜视模式名称数据列表
    private var infrarredMode: Array<String>? = null

    /**
     * Labels offered by the night mode dialog, rebuilt by setNight from the stored bit flags; the
     * NightVisionMode value is derived by comparing the picked label with infrarredMode.
     */
    private val nightModelList: MutableList<String> = ArrayList()


    /**
     * Labels for the human detection dialog; the picked position is sent as the sensitivity value.
     */
    private var motionDetectList: Array<String>? = null

    /**
     * True in portrait. Flipped only by changeScreenOrientation, and read by the layout branches,
     * the double-tap handlers, the float bars and the joystick placement.
     */
    private var orientationV = true//是否竖屏
    /**
     * Top margin of the single portrait preview, set in pre-draw to h / 2 + 35. With w = 1080, h =
     * 603 and the margin is 336, so the 603-pixel view ends at 939 inside the 1206-pixel area.
     */
    private var paddingTop = 0

    /**
     * Last joystick direction; onTouch leaves the running PTZ timer alone while the direction
     * stays the same, and release or reset clears it.
     */
    private var lastActionTypeEnum: ActionTypeEnum? = null

    /**
     * placeholder0 to placeholder3 are lateinit and only those for existing channels are created,
     * so removePlaceholder checks isInitialized before touching one.
     */
    private lateinit var placeholder0: ImageView
    private lateinit var placeholder1: ImageView
    private lateinit var placeholder2: ImageView
    private lateinit var placeholder3: ImageView
    /**
     * Cleared by the final reply of a round only when that round's generation still matches, and
     * always by finishPlayer and chgTextState's teardown, so a stale round never clears a newer
     * round's flag.
     */
    @Volatile
    private var isFetchingAgoraToken = false // 防重入标志，防止并发调用 fetchAgoraToken()

    private val recordingAudioObserver = object : IAudioFrameObserver {
        // Every audio position reports the same format: 16000 Hz, one channel, 1024 samples per
        // callback, matching the parameters set in initRtcEngine.
        private fun recordingAudioParams(): AudioParams {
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

        // Recorded, playback, mixed and ear-monitoring frames all return false without reading
        // data; recorders receive audio only from the per-user callback below.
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

        // Called per remote user before mixing, so the uid identifies the device and its channel's
        // recorder can be chosen. The buffer is copied before any recorder sees it.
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

    /**
     * Holds the activity through a WeakReference so a queued message does not keep a destroyed
     * activity reachable. Handler() without a looper binds to the thread that builds it, here the
     * main thread during field initialisation.
     */
    private class MyHandler(activity: VideoPreviewRTCActivity) : Handler() {

        private val mActivity = WeakReference<VideoPreviewRTCActivity?>(activity)

        override fun handleMessage(msg: Message) {
            // Each MSG_UPDATE_HUD only removes pending copies and posts itself again 500 ms later,
            // so once startPlayer sends it the loop keeps running until finishPlayer removes the
            // message.
            if (mActivity.get() == null) {
                return
            }
            val theActivity = mActivity.get()
            if (null != theActivity) {
                val what = msg.what
                if (what == theActivity.MSG_UPDATE_HUD) {
                    removeMessages(theActivity.MSG_UPDATE_HUD)
                    sendEmptyMessageDelayed(theActivity.MSG_UPDATE_HUD, 500)
                }
            }
        }
    }

    /**
     * startPlayer starts its message loop and finishPlayer stops it.
     */
    private val mHandler = MyHandler(this)

    /** 会话连接 key：cname#appUid */
    private fun connectionKey(session: AgoraLiveChannelSession): String {
        // Sessions with the same cname and app uid share one RtcConnection; cname roomA with
        // appUid 1001 gives roomA#1001, and only one session of such a group is joined.
        return "${session.cname}#${session.appUid}"
    }

    /**
     * uid must already be the unsigned value; uidSessions is filled with target_uid from the
     * server, and every lookup masks the SDK's int uid first.
     */
    private fun remoteSessionKey(cname: String, uid: Long): String = "$cname#$uid"

    private fun findSession(cname: String?, appUid: Long, targetUid: Int): AgoraLiveChannelSession? {
        // The SDK's signed uid is masked to compare with the server's unsigned target_uid. A
        // callback for any other user in the channel returns null, which callers treat as a user
        // to ignore.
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
        // Only a live, foreground session that is neither joined nor fetching reacts, so repeated
        // reports while playing start nothing.
        if (!isLiveRunning || isPausedForBackground || showPlay || isJoined || isFetchingAgoraToken) {
            return
        }
        if (message == null) return
        // The payload id uses a slash between productId and deviceName; reports for other devices
        // are ignored.
        if (!message.payload.deviceId.equals("$productId/$deviceName")) return
        if (!message.payload.data.contains("state")) return
        val state = message.payload.getValue("state")
        Log.e(getTag(), "设备状态上报 state=$state，尝试拉取 Token")
        // A state report ends any low-power wait and fetches at once; a poll still queued then
        // finds isFetchingAgoraToken set and drops itself.
        lowPowerTokenRetryCount = 0
        isWaitingForLowPowerWake = false
        fetchAgoraToken()
    }

    /**
     * 发送低功耗设备轮询 Msg（延迟 2 秒）
     */
    private fun HandlerSend() {
        // Each call queues one poll 2 s later; wakeUpLowPowerDeviceAndFetchToken and finishPlayer
        // clear the queue first, so stale polls do not pile up.
        val message = Message.obtain()
        message.what = MSG_LOW_POWER_POLL
        lowerHandler.sendMessageDelayed(message, 2000L)
    }

    /**
     * 点放大事件
     */
    private var addOnTouchListener = View.OnTouchListener { view, motionEvent ->
        if (motionEvent != null) {
            // onTouchTimer is shared by both zoom buttons and the focus buttons, so while one is
            // held a second press starts no extra timer; the task runs at once and then every 50
            // ms.
            if (motionEvent.action == MotionEvent.ACTION_DOWN) {
                findViewById<Button>(R.id.zoom_add_btn).isSelected = true
                if (onTouchTimer == null) {
                    onTouchTimer = Timer()
                    onTouchTimer?.schedule(ZoomInTask(this), 0, 50)
                }
            } else if (motionEvent.action == MotionEvent.ACTION_UP) {
                // Release stops the repeat; only ACTION_DOWN and ACTION_UP change state, and every
                // event is consumed.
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
            // Same scheme as the zoom-in listener, with ZoomOutTask on the shared timer.
            if (motionEvent.action == MotionEvent.ACTION_DOWN) {
                findViewById<Button>(R.id.zoom_reduce_btn).isSelected = true
                if (onTouchTimer == null) {
                    onTouchTimer = Timer()
                    onTouchTimer?.schedule(ZoomOutTask(this), 0, 50)
                }
            } else if (motionEvent.action == MotionEvent.ACTION_UP) {
                findViewById<Button>(R.id.zoom_reduce_btn).isSelected = false
                onTouchTimer?.cancel()
                onTouchTimer = null
            }
        }
        return@OnTouchListener true
    }

    private var onItemVideoClicked = VideoItemClickListener()
    //当前画质
    private var currentQuality = QUALITY_HIGH

    /**
     * 选择播放质量监听(比如说高清，标清等)
     */
    private var switchVideoQualityListener = View.OnClickListener {
        // Both orientations do the same: refresh the highlighted choice from the current label,
        // which also stores that choice, then show the dialog.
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

    /**
     * One recorder per channel index, created on first need and kept across sessions; the token
     * handler and record re-prepare it for the current session, and onDestroy releases and removes
     * them all.
     */
    private fun getOrCreateRecorder(channel: Int): AgoraEncodedFrameRecorder {
        return encodedFrameRecorders.getOrPut(channel) {
            AgoraEncodedFrameRecorder("AgoraEncodedRecorder-ch$channel")
        }
    }

    /**
     * 把 PCM 数据分发给录制器：能按 uid 找到对应通道的录制器就只给它，否则给所有正在录制的录制器。
     */
    private fun dispatchPcmToRecorders(
        channelId: String?, uid: Int, samplesPerChannel: Int, bytesPerSample: Int,
        channels: Int, samplesPerSec: Int, buffer: ByteBuffer?, renderTimeMs: Long
    ) {
        // Returns before any copy when nothing is recording, so idle sessions cost one map scan
        // per callback.
        if (buffer == null || !isAnyEncodedRecording()) return
        val dup = buffer.duplicate()
        // A buffer already read to its limit is rewound to 0 so its content can still be copied;
        // an empty buffer returns.
        if (!dup.hasRemaining() && dup.limit() > 0) {
            dup.position(0)
        }
        if (!dup.hasRemaining()) return
        // One copy of the bytes is shared by every recorder that receives it.
        val pcmBytes = ByteArray(dup.remaining())
        dup.get(pcmBytes)
        // Routing by uid sends audio only to the recorder of the device's channel; if that
        // recorder is missing or idle, the audio goes to every recording recorder instead.
        if (channelId != null) {
            val unsignedUid = uid.toLong() and 0xFFFFFFFFL
            val session = if (channelId != null)
                uidSessions[remoteSessionKey(channelId, unsignedUid)] else null
            val recorder = session?.let { encodedFrameRecorders[it.channel] }
            if (recorder != null && recorder.isRecording()) {
                recorder.onPcmAudio(pcmBytes, samplesPerChannel, channels, samplesPerSec, renderTimeMs)
                return
            }
        }
        encodedFrameRecorders.values.forEach { r ->
            if (r.isRecording()) r.onPcmAudio(pcmBytes, samplesPerChannel, channels, samplesPerSec, renderTimeMs)
        }
    }

    private fun isAnyEncodedRecording(): Boolean {
        // True when at least one channel is recording; record, onPause and finishPlayer use it to
        // choose between start and stop.
        return encodedFrameRecorders.values.any { it.isRecording() }
    }

    private fun isAnyWaitingForKeyFrame(): Boolean {
        // Drives the IDR retry loop: retries end once no recording recorder still waits for a key
        // frame.
        return encodedFrameRecorders.values.any { it.isRecording() && it.isWaitingForKeyFrame }
    }

    override fun getContentView(): Int {
        return R.layout.activity_video_preview
    }

    override fun onResume() {
        super.onResume()
        // The alias is read again on each resume, so a rename made in settings shows when the user
        // comes back.
        findViewById<TextView>(R.id.tv_name).text = SharePreferenceManager.getInstance().getAliasName(deviceId)
        if (isPausedForBackground) {
            isPausedForBackground = false
        }
        // Two cases restart the stream: a return from playback (showPlay) after 600 ms, and any
        // resume while no session runs, which covers the first resume after initView and a return
        // from the background, since finishPlayer cleared isLiveRunning.
        if (showPlay || !isLiveRunning) {
            // 延迟后若仍是同一次直播会话且页面仍在前台，重新开流
            val delay = if (showPlay) 600L else 0L
            // Captures the generation; if finishPlayer runs before the delay ends, the restart is
            // skipped.
            val session = liveSessionGeneration
            showPlay = false
            Handler().postDelayed({
                if (session != liveSessionGeneration || isPausedForBackground || isFinishing || isDestroyed) {
                    return@postDelayed
                }
                // startPlayer must come first: it sets isLiveRunning, which
                // wakeUpLowPowerDeviceAndFetchToken checks before doing anything.
                startPlayer()
                wakeUpLowPowerDeviceAndFetchToken()
            }, delay)
        }
        // The intelligent tracking switch shows on only for stored value 1; any other value shows
        // it off.
        findViewById<ImageView>(R.id.iv_auto_locate).isSelected = SharePreferenceManager.getInstance().getIntelligentTracking(deviceId) == 1
        if (findViewById<ImageView>(R.id.iv_auto_locate).isSelected) {
            findViewById<ImageView>(R.id.iv_auto_locate).setImageResource(R.mipmap.switch_open)
        } else {
            findViewById<ImageView>(R.id.iv_auto_locate).setImageResource(R.mipmap.switch_close)
        }
        Log.e(
            "iv_auto_locateText",
            "" + findViewById<ImageView>(R.id.iv_auto_locate).isSelected
        )
        // Rebuilds the night mode list and dialog from the stored flags on each resume, picking up
        // changes made in settings.
        setNight()
        // Stored focus support 0 hides the focus controls; other values leave their visibility
        // unchanged.
        if (SharePreferenceManager.getInstance().getFocusSupport(deviceId) == 0) findViewById<LinearLayout>(R.id.layout_focus).visibility = View.GONE
    }

    /**
     * 初始化 RtcEngine（单引擎）
     *
     * 注意：RtcEngine 初始化不绑定任何频道，仅做全局配置。
     */
    private fun initRtcEngine() {
        // Idempotent: a second call keeps the existing engine. finishPlayer destroys the engine
        // and nulls this field, so the next token round creates a fresh one.
        if (agoraEngine != null) return

        try {
            // Hardware volume keys then act on the media stream that remote audio plays on.
            setVolumeControlStream(AudioManager.STREAM_MUSIC)
            val config = RtcEngineConfig()
            config.mContext = this
            config.mAppId = "YOUR_AGORA_APP_ID"
            config.mChannelProfile = Constants.CHANNEL_PROFILE_LIVE_BROADCASTING

            val engine = RtcEngine.create(config)
            agoraEngine = engine
            agoraEngineEx = engine as? RtcEngineEx
            engine.also {
                // The broadcaster role allows later microphone publishing for talk, but local
                // capture is turned off here and enabled only by enableTalkAudio.
                it.setClientRole(Constants.CLIENT_ROLE_BROADCASTER)

                it.enableVideo()
                it.enableAudio()
                it.enableLocalAudio(false)
                it.setDefaultAudioRoutetoSpeakerphone(true)
                // Encoded frames for recording arrive through encodedFrameDispatcher; record
                // refuses to start unless this call returned 0.
                val ret = it.registerVideoEncodedFrameObserver(encodedFrameDispatcher)
                encodedFrameObserverReady = ret == 0
                Log.e(getTag(), "registerVideoEncodedFrameObserver ret=$ret")

                // 注册音频帧观察器
                try {
                    // Pre-mixing audio is requested at 16000 Hz mono, the same format
                    // recordingAudioObserver reports, so recorders are handed PCM in one fixed
                    // layout.
                    it.setPlaybackAudioFrameBeforeMixingParameters(16000, 1)
                    it.setPlaybackAudioFrameParameters(16000, 1, Constants.RAW_AUDIO_FRAME_OP_MODE_READ_ONLY, 1024)
                    val audioRet = it.registerAudioFrameObserver(recordingAudioObserver)
                    Log.e(getTag(), "registerAudioFrameObserver ret=$audioRet")
                } catch (e: Exception) {
                    // A failed audio registration is only logged; video recording can still start.
                    Log.e(getTag(), "注册音频帧观察者失败: ${e.message}")
                }
            }

            Log.e(getTag(), "RtcEngine 单引擎初始化完成")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun getPreviewViewForChannel(channel: Int): ZoomableTextureView? {
        // getUiIndexForChannel maps the channel to a view slot; channels outside 0 to 3 have no
        // view and return null.
        return when (getUiIndexForChannel(channel)) {
            0 -> findViewById<MyGlTextureView>(R.id.v_preview0)
            1 -> findViewById<MyGlTextureView>(R.id.v_preview1)
            2 -> findViewById<MyGlTextureView>(R.id.v_preview2)
            3 -> findViewById<MyGlTextureView>(R.id.v_preview3)
            else -> null
        }
    }

    private fun getPlaceholderIndexForChannel(channel: Int): Int = getUiIndexForChannel(channel)

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun DeleteDeviceUpdate(event: DeleteDevice) {
        EventBus.getDefault().post(RefreshBandDeviceList())
        finish()
    }

    /**
     * 用会话的 token 加入对应频道（同一连接只加入一次）
     */
    private fun joinChannelWithHandler(session: AgoraLiveChannelSession) {
        // All sessions that share the connection key are collected, so they get the same
        // RtcConnection object and the same joined flag.
        val sameConnection = channelSessions.values.filter { connectionKey(it) == connectionKey(session) }
        // A connection already joined is not joined again, which makes repeated calls for a group
        // harmless.
        if (sameConnection.any { it.joined }) {
            return
        }

        // appUid is narrowed to a Java int; values above 2147483647 wrap, so 3000000000 becomes
        // -1294967296, the same 32 bits read as signed.
        val connection = RtcConnection(session.cname, session.appUid.toInt()).also { conn ->
            sameConnection.forEach { item ->
                item.connection = conn
            }
        }

        // Video is not auto-subscribed, and onUserJoined subscribes only the expected device user.
        // Audio is auto-subscribed, and nothing is published until talk enables the microphone.
        val options = ChannelMediaOptions().apply {
            channelProfile = Constants.CHANNEL_PROFILE_LIVE_BROADCASTING
            clientRoleType = Constants.CLIENT_ROLE_BROADCASTER
            autoSubscribeVideo = false // 手动 setupRemoteVideoEx 精确控制
            autoSubscribeAudio = true
            publishCameraTrack = false
            publishMicrophoneTrack = false
        }

        // The handler is bound to this cname and app uid so its callbacks can find the matching
        // sessions.
        val channelHandler = createChannelEventHandler(session.cname, session.appUid)

        // A missing RtcEngineEx gives -1, and the failure is only logged.
        val code = agoraEngineEx?.joinChannelEx(
            session.token,
            connection,
            options,
            channelHandler
        ) ?: -1

        // isJoined turns true on the first successful join, even if other connections fail
        // afterwards.
        if (code == Constants.ERR_OK) {
            sameConnection.forEach { item ->
                item.joined = true
            }
            isJoined = true
        } else {
            Log.e(getTag(), "joinChannelEx 失败 cname=${session.cname} code=$code")
        }
    }

    /**
     * 为指定频道创建事件处理器（闭包绑定频道名）
     */
    private fun createChannelEventHandler(cname: String, appUid: Long): IRtcEngineEventHandler {
        return object : IRtcEngineEventHandler() {
            /**
             * Logs which camera channels ride on the joined connection, sorted by channel number.
             */
            override fun onJoinChannelSuccess(channel: String, uid: Int, elapsed: Int) {
                val cameras = channelSessions.values
                    .filter { it.cname == cname && it.appUid == appUid }
                    .map { it.channel }.sorted()
                Log.e(getTag(), "镜头${cameras} 加入成功 channel=$channel uid=$uid")
            }

            /**
             * Runs on an SDK thread; only the session's expected device user is handled, other
             * users are logged and ignored.
             */
            override fun onUserJoined(uid: Int, elapsed: Int) {
                val mu = uid.toLong() and 0xFFFFFFFFL
                val session = findSession(cname, appUid, uid)
                if (session == null) {
                    Log.e(getTag(), "频道${cname} 忽略非目标用户 uid=$mu")
                    return
                }
                // remoteUid follows channel 0 only.
                if (session.channel == 0) {
                    remoteUid = mu
                    Log.e(getTag(), "✅ 主频道 remoteUid 更新为 $remoteUid")
                }
                Log.e(
                    getTag(),
                    "通道${session.channel} 设备加入 uid=$uid, unsigned=$mu, remoteUid=$remoteUid"
                )

                // ① 订阅控制
                val subscriptionOptions = VideoSubscriptionOptions().apply {
                    // Decoded frames are requested as well as encoded ones so the view can render;
                    // the encoded observer still receives frames for recording.
                    setEncodedFrameOnly(false)
                }
                agoraEngineEx?.setRemoteVideoSubscriptionOptionsEx(uid, subscriptionOptions, session.connection)
                // Video was not auto-subscribed, so this unmute is what starts the device's video
                // on this connection.
                session.connection?.let { conn ->
                    agoraEngineEx?.muteRemoteVideoStreamEx(uid, false, conn)
                }

                // ② 在 UI 线程绑定渲染视图
                runOnUiThread {
                    // View binding and button state change on the UI thread.
                    val textureView = getPreviewViewForChannel(session.channel)
                    if (textureView != null) {
                        // The value is the canvas's second argument: 1 for three channels in
                        // portrait, 3 for every other case.
                        val mirrorMode =
                            if (SharePreferenceManager.getInstance()
                                    .getChannelNum(deviceId) == 3 && this@VideoPreviewRTCActivity.resources.configuration.orientation == ORIENTATION_PORTRAIT
                            ) {
                                1
                            } else {
                                3
                            }
                        agoraEngineEx?.setupRemoteVideoEx(
                            VideoCanvas(textureView, mirrorMode, uid),
                            session.connection
                        )

                        // 默认静音
                        audioAble = false
                        // Each device join resets the page to muted: both sound buttons off and
                        // playback volume 0, whatever the user chose before.
                        findViewById<LinearLayout>(R.id.ll_sound).isSelected =
                            false
                        findViewById<ShadowButton>(R.id.full_sound).isSelected =
                            false
                        agoraEngine?.adjustPlaybackSignalVolume(0)
                        Log.e(getTag(), "默认静音播放")
                        // Brought to the front so the rendered view sits above its siblings; the
                        // placeholder is removed later by the first frame.
                        textureView.bringToFront()
                        textureView.visibility = View.VISIBLE
                    }
                }
            }

            override fun onFirstRemoteVideoFrame(uid: Int, width: Int, height: Int, elapsed: Int) {
                // Frames from users other than the session's device are ignored.
                val session = findSession(cname, appUid, uid) ?: return
                Log.e(getTag(), "通道${session.channel} 首帧 ${width}x$height")

                // ① 移除对应通道的 placeholder
                val placeholderView = getPlaceholderIndexForChannel(session.channel)
                removePlaceholder(placeholderView)

                runOnUiThread {
                    findViewById<ProgressBar>(R.id.video_buffering_bar).visibility = View.GONE
                    // The snapshot waits 500 ms so the views hold drawn frames; AutoSnap then
                    // stores a preview per channel, which becomes the placeholder image next time.
                    Handler().postDelayed({ AutoSnap() }, 500L)
                }
            }

            /**
             * Offline events are only logged; the session stays marked joined.
             */
            override fun onUserOffline(uid: Int, reason: Int) {
                val session = findSession(cname, appUid, uid)
                Log.e(
                    getTag(),
                    "通道${session?.channel ?: -1} 离线 uid=$uid"
                )
            }
        }
    }

    /**
     * The list has two entries when AppConfig.isChina and one otherwise, so outside that case
     * position 0 is the only choice and takes the non-China branch below.
     */
    fun initMap(){
        // 创建地图选择对话框
        val resourList: MutableList<String> =
            if (AppConfig.isChina)arrayOf( "高德地图", "百度地图").toMutableList()
            else arrayOf("Google Map").toMutableList()
        mapFragment = SelectorDialogFragment(resources.getString(R.string.select_map),resourList)
        mapFragment?.setOnItemClickListener(object :
            SelectorDialogFragment.OnItemClickListener {
            override fun onItemClick(pos: Int) {
                if(pos==0){ //高德
                    if(AppConfig.isChina){
                        try {
                            // The intent is limited to one package, so if that app is not
                            // installed startActivity throws and the toast is shown instead.
                            val uri: Uri = Uri.parse("androidamap://navi?sourceApplication=" + "yitu8_driver" +
                                    "&lat=" + lat +
                                    "&lon=" + lon +
                                    "&dev=" + 1 + "&style=" + 0)
                            val intent: Intent = Intent(
                                Intent.ACTION_VIEW,
                                uri
                            )
                            intent.addCategory(Intent.CATEGORY_DEFAULT)
                            intent.setPackage("com.autonavi.minimap")
                            startActivity(intent)
                        } catch (e: Exception) {
                            Toast.makeText(this@VideoPreviewRTCActivity, "您尚未安装高德地图", Toast.LENGTH_LONG).show()
                        }
                    }else{
                        try {
                            // Navigation to lat,lon in the map app named by the package.
                            val sydney = Uri.parse("google.navigation:q=" + lat + "," + lon)
                            val mapIntent = Intent(Intent.ACTION_VIEW, sydney)
                            mapIntent.setPackage("com.google.android.apps.maps")
                            startActivity(mapIntent)
                        } catch (e: ActivityNotFoundException) {
                            // When that app is missing, a toast is shown and the app's store page
                            // is opened instead.
                            Toast.makeText(
                                this@VideoPreviewRTCActivity,
                                (getString(R.string.not_installed)) + "Google " + "Map",
                                Toast.LENGTH_LONG
                            ).show()
                            val uri =
                                Uri.parse("market://details?id=com.google.android.apps.maps")
                            val unrestrictedIntent = Intent(Intent.ACTION_VIEW, uri)
                            startActivity(unrestrictedIntent)
                        }
                    }
                }else if(pos ==1){//百度
                    try {
                        // Navigation URI with lat,lon as location and type=TIME, limited to the
                        // app's package; any exception shows the not-installed toast.
                        val sb = StringBuffer("baidumap://map/navi?location=")
                        sb.append(lat).append(",").append(lon).append("&type=TIME")
                        val uri1: Uri = Uri.parse(sb.toString())
                        val intent1: Intent = Intent(
                            Intent.ACTION_VIEW,
                            uri1
                        )
                        intent1.setPackage("com.baidu.BaiduMap")
                        startActivity(intent1)
                    } catch (e: Exception) {
                        //你的手机还没安装百度地图
                        Toast.makeText(this@VideoPreviewRTCActivity, "您尚未安装百度地图", Toast.LENGTH_LONG).show()
                    }
                }
            }
        })
    }

    override fun initView() {
        // Registration is guarded so a repeated initView does not register twice; onDestroy
        // unregisters.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        productId = intent.getStringExtra("ProductId") ?: ""
        deviceName = intent.getStringExtra("DeviceName") ?: ""
        UserID = intent.getStringExtra("UserID") ?: ""
        online = intent.getIntExtra("online", 0)
        // No separator: this key prefixes every stored setting and preview image of the device.
        deviceId = productId + deviceName
        // 当前播放设备的访问信息（变焦、聚焦指令要求已设置）
        App.data.accessInfo = AccessInfo().also {
            it.accessId = AppConfig.WX_APP_ID
            it.accessToken = AppConfig.AccessToken
            it.productId = productId
        }
        adapter = ActionListAdapter(this, records)
        // Stores a view model bound to this activity; the focus, preset and detection handlers
        // reach it through NewVideo.videoNetViewModel, and onDestroy clears it.
        NewVideo.videoNetViewModel.value = VideoNetViewModel(this)

        //video quality
        if (0 == SharePreferenceManager.getInstance().getQuality(deviceId)) {
            // Stored quality 0 means the high label and the super stream; any other stored value
            // means the medium label and the high stream.
            findViewById<TextView>(R.id.tv_video_quality).setText(R.string.video_quality_high_str)
            currentQuality = QUALITY_SUPER
        } else {
            findViewById<TextView>(R.id.tv_video_quality).setText(R.string.video_quality_medium_str)
            currentQuality = QUALITY_HIGH
        }

        // The event list starts empty each time initView runs.
        records.clear()

        // Registers a volume broadcast receiver; onDestroy unregisters it.
        volumeChangeObserver = VolumeChangeObserver(this)
        volumeChangeObserver?.setVolumeChangeListener(this)
        volumeChangeObserver?.registerReceiver()

        // Sizes are only known after the first layout, so this work runs in the first pre-draw,
        // and the listener removes itself so it runs once.
        findViewById<LinearLayout>(R.id.layout_max).viewTreeObserver.addOnPreDrawListener(object :ViewTreeObserver.OnPreDrawListener{
            override fun onPreDraw(): Boolean {
                findViewById<LinearLayout>(R.id.layout_max).viewTreeObserver.removeOnPreDrawListener(this) // 因为最大高度只要获取一次就好，所以这里直接移除监听

                w = findViewById<LinearLayout>(R.id.layout_max).width
                maxHeight = findViewById<LinearLayout>(R.id.layout_max).height
                bottomViewHeight  = findViewById<LinearLayout>(R.id.bottomView).height
                // Worked case: a 1080-pixel-wide layout gives h = 67 * 9 = 603, paddingTop = 301 +
                // 35 = 336, and a preview area of 1080 by 1206.
                h = w / 16 * 9
                paddingTop = (h/2)+35
                setViewLayoutParams(findViewById<RelativeLayout>(R.id.layout_video_preview),w,h*2)
                setViewLayoutParams(findViewById<RelativeLayout>(R.id.layout_play),w,h*2)
                // Counts outside 1 to 4 fall back to the single-view layout.
                val channelNum = SharePreferenceManager.getInstance().getChannelNum(deviceId)
                Log.e(getTag(), "通道数=" + channelNum)
                when (channelNum){
                    1 -> {
                        setVerticalScreen1()
                    }
                    2 -> {
                        setVerticalScreen2()
                    }
                    3 -> {
                        setVerticalScreen3()
                    }
                    4 -> {
                        setVerticalScreen4()
                    }
                    else ->setVerticalScreen1()
                }
                // Placeholders copy each preview's layout params, so they are added only after
                // setVerticalScreenN has set them.
                addPlaceholderViews()
                return true
            }
        })
        // Adds the joystick once the control row is laid out; see onGlobalLayout.
        addControlTouchView()

        // Offline devices show the offline label instead of the buffering bar; the placeholders
        // still show the last saved image.
        if(online!=1){
            findViewById<TextView>(R.id.tv_online).visibility = View.VISIBLE
            findViewById<ProgressBar>(R.id.video_buffering_bar).visibility = View.GONE
        }

        initMap()
        // 获取设备事件信息
        HttpRequest.getInstance().deviceCloudStorageEvents(productId,deviceName,0,0,20,
            object :MyCallback{
                override fun success(response: BaseResponse, reqCode: Int) {
                    // Only a successful response with code 0 fills the list; failures leave the
                    // events panel as it was.
                    if(response.isSuccess() && response.code == 0){
                        //设备云端录像事件列表
                        var eventsResp = response.data.toString()
                        // The Events array inside data is parsed into EventsModel items.
                        var ev = org.json.JSONObject(eventsResp).get("Events").toString()
                        val eventList = JSON.parseArray(ev, EventsModel::class.java)
                        if(eventList.size!=0){

                            // Only the thumbnail request is inside the loop; the list setup below
                            // runs once.
                            for (i in 0 until  eventList.size)
                            //获取设备缩略图
                                HttpRequest.getInstance().deviceCloudStorageEventsThumbnail(productId,deviceName,eventList[i].Thumbnail,
                                    ThumbnailCallback(eventList,i)
                                )

                                findViewById<TextView>(R.id.tv_events).visibility = View.GONE
                                val manager: LinearLayoutManager = LinearLayoutManager(this@VideoPreviewRTCActivity)
                                findViewById<RecyclerView>(R.id.rv_events).layoutManager = manager
                                val adapter: DeviceEventsAdapter = DeviceEventsAdapter(this@VideoPreviewRTCActivity, eventList)
                                adapter.setShowDate(true)
                                // Opening an event stops the live stream first but keeps the RTM
                                // connection, then jumps to playback at the event's start time.
                                adapter.setOnItemClickListener { model, _ ->
                                    stopLiveForPlayback()
                                    PlaybackJumpHelper.jumpToPlayback(
                                        this@VideoPreviewRTCActivity,
                                        productId, deviceName, UserID, model.StartTime
                                    )
                                }
                                findViewById<RecyclerView>(R.id.rv_events).adapter = adapter
                        }else{
                            findViewById<TextView>(R.id.tv_events).visibility = View.VISIBLE
                        }
                    }
                }

                override fun fail(msg: String?, reqCode: Int) {}

            })
    }

    fun AutoSnap(){
        // The snapshot can fire 500 ms after the first frame, when the page may already be
        // closing.
        if(isDestroyed||isFinishing) return
        // Each preview is captured at 2880 by 1620 and saved only if some pixel is not black. Keys
        // follow the placeholder keys: deviceId for channel 0 and deviceId plus the channel digit
        // for the others.
        val preview = findViewById<MyGlTextureView>(R.id.v_preview0).getBitmap(2880, 1620)
        if(preview!=null&&!isBitmapAllBlackEfficient(preview)) {
            Log.e("截图","预览图0")
            saveBitmap(deviceId, preview) // 保存图片
        }


        if(SharePreferenceManager.getInstance().getChannelNum(deviceId)>1){
            val preview1 = findViewById<MyGlTextureView>(R.id.v_preview1).getBitmap(2880, 1620)
            if(preview1!=null&&!isBitmapAllBlackEfficient(preview1)) {
                Log.e("截图","预览图1")
                saveBitmap(deviceId + "1", preview1) // 保存图片
            }
        }

        if(SharePreferenceManager.getInstance().getChannelNum(deviceId)>2){
            val preview2 = findViewById<MyGlTextureView>(R.id.v_preview2).getBitmap(2880, 1620)
            if(preview2!=null&&!isBitmapAllBlackEfficient(preview2)) {
                Log.e("截图","预览图2")
                saveBitmap(deviceId + "2", preview2) // 保存图片
            }
        }

        if(SharePreferenceManager.getInstance().getChannelNum(deviceId)>3){
            val preview3 = findViewById<MyGlTextureView>(R.id.v_preview3).getBitmap(2880, 1620)
            if(preview3!=null&&!isBitmapAllBlackEfficient(preview3)) {
                Log.e("截图","预览图3")
                saveBitmap(deviceId + "3", preview3) // 保存图片
            }
        }

    }

    //把画质转换为中文显示名
    private fun getQualityDisplayName(quality: String): String? {
        // Strings other than the three qualities are returned unchanged.
        var displayName = quality
        if (quality == QUALITY_STANDARD) {
            displayName = "流畅"
        } else if (quality == QUALITY_HIGH) {
            displayName = "高清"
        } else if (quality == QUALITY_SUPER) {
            displayName = "超清"
        }
        return displayName
    }

    /**
     * 高效判断Bitmap是否为全黑
     * @return true:黑屏图  false:有内容
     */
    fun isBitmapAllBlackEfficient(bitmap: Bitmap): Boolean {
        // Checks red, green and blue of every pixel and ignores alpha; the first non-black pixel
        // ends the scan.
        val width = bitmap.width
        val height = bitmap.height
        val pixelCount = width * height

        // The whole bitmap is copied into one int array: a 2880 by 1620 capture is 4 665 600
        // pixels, about 18.7 MB.
        val pixels = IntArray(pixelCount)
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height)

        // 遍历所有像素，只要有一个不是黑色就立即返回false
        for (i in 0 until pixelCount) {
            val pixel = pixels[i]
            if (Color.red(pixel) != 0 || Color.green(pixel) != 0 || Color.blue(pixel) != 0) {
                return false
            }
        }
        return true
    }

    fun saveBitmap(idName:String, bitmap: Bitmap) {
        // 异步保存图片到本地路径
        Thread {
            // Compression and file I/O run on a new thread. The previous file for this key is read
            // first and deleted once the new path is stored.
            val oldVideoPicPath = MMKVUtils.getDevicePreview(idName)
            val millis = System.currentTimeMillis()
            // All channels of a device share one directory; file names are the current time in
            // milliseconds.
            val path = FileUtil.getFilesPath(application) + "/snap/" + deviceId + "/"
            var fOutputStream: FileOutputStream? = null
            try {
                val dirFile = File(path)
                if (!dirFile.exists()) {
                    dirFile.mkdirs();
                }
                val myCaptureFile = File(path, "$millis.jpg")
                fOutputStream = FileOutputStream(myCaptureFile)
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOutputStream)
                fOutputStream.flush();
                // The new path is stored before the old file is deleted, so a failure before this
                // point leaves the previous preview in place; the device list refresh is then
                // posted from the UI thread.
                MMKVUtils.setDevicePreview(idName, myCaptureFile.absolutePath)
                FileUtil.deleteFile(oldVideoPicPath)
                // 发送通知刷新设备列表
                runOnUiThread { EventBus.getDefault().post(RefreshDeviceList()) }
            } catch (e: Exception) {
                e.printStackTrace()
                // Only the new file is deleted, so the other channels' previews in this
                // directory are kept.
                FileUtil.deleteFile(File(path, "$millis.jpg").absolutePath)
                // 删除已存的手机图片
            } finally {
                try {
                    fOutputStream?.close();
                } catch (e: IOException) {
                    e.printStackTrace();
                }
            }
        }.start()
    }

    private fun addPlaceholderViews() {
        // 占位 view，图片为上次保存画面
        placeholder0 = ImageView(this)
        // Channel 0 alone shows the app icon until Glide loads the stored preview; the other
        // placeholders stay blank without a stored image. Half alpha marks the image as a previous
        // frame.
        placeholder0.setImageResource(R.mipmap.app_launcher)
        placeholder0.setScaleType(ImageView.ScaleType.CENTER_CROP)
        placeholder0.setId(View.generateViewId())
        placeholder0.setAlpha(0.5f)
        // Loads the path that saveBitmap stored under deviceId.
        Glide.with(this).load(MMKVUtils.getDevicePreview(deviceId)).into(placeholder0)

        // The placeholder takes a copy of the preview's layout params, so it covers the same
        // rectangle.
        val lpPlaceholder0 = findViewById<MyGlTextureView>(R.id.v_preview0).layoutParams
        val placeholder0LayoutParams: RelativeLayout.LayoutParams

        if (lpPlaceholder0 != null) {
            placeholder0LayoutParams = if (lpPlaceholder0 is RelativeLayout.LayoutParams) {
                val layoutParams = RelativeLayout.LayoutParams(
                    lpPlaceholder0.width,
                    lpPlaceholder0.height
                )
                // Copies each nonzero rule for verbs 0 to 19 and then the margins; rules anchored
                // on another preview keep working because the anchor ids are unchanged.
                for (i in 0 until 20) {
                    val rule =
                        lpPlaceholder0.getRule(i)
                    if (rule != 0) {
                        layoutParams.addRule(i, rule)
                    }
                }
                lpPlaceholder0.let {
                    layoutParams.setMargins(
                        it.leftMargin,
                        it.topMargin,
                        it.rightMargin,
                        it.bottomMargin
                    )
                }
                layoutParams
            } else {
                RelativeLayout.LayoutParams(lpPlaceholder0.width, lpPlaceholder0.height)
            }
        } else {
            placeholder0LayoutParams =
                RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT
                )
        }

        val container = findViewById<MyGlTextureView>(R.id.v_preview0).parent as ViewGroup
        // Inserted at the preview's index, then brought to the front so it covers the preview
        // until the first frame arrives.
        container.addView(
            placeholder0,
            container.indexOfChild(findViewById<MyGlTextureView>(R.id.v_preview0)),
            placeholder0LayoutParams
        )
        placeholder0.bringToFront()

        // Other placeholders follow the same pattern and are created only for channels the stored
        // count includes.
        if (SharePreferenceManager.getInstance().getChannelNum(deviceId) > 1) {
            placeholder1 = ImageView(this)
            placeholder1.setScaleType(ImageView.ScaleType.CENTER_CROP)
            placeholder1.setId(View.generateViewId())
            placeholder1.setAlpha(0.5f)
            // deviceId + 1 appends the digit, giving the same key that AutoSnap writes with
            // deviceId + "1".
            Glide.with(this).load(MMKVUtils.getDevicePreview(deviceId + 1)).into(placeholder1)

            val lpPlaceholder1 = findViewById<MyGlTextureView>(R.id.v_preview1).layoutParams
            val placeholder1LayoutParams: RelativeLayout.LayoutParams
            if (lpPlaceholder1 != null) {
                placeholder1LayoutParams = if (lpPlaceholder1 is RelativeLayout.LayoutParams) {
                    val layoutParams = RelativeLayout.LayoutParams(
                        lpPlaceholder1.width,
                        lpPlaceholder1.height
                    )
                    for (i in 0 until 20) {
                        val rule =
                            lpPlaceholder1.getRule(i)
                        if (rule != 0) {
                            layoutParams.addRule(i, rule)
                        }
                    }
                    lpPlaceholder1.let {
                        layoutParams.setMargins(
                            it.leftMargin,
                            it.topMargin,
                            it.rightMargin,
                            it.bottomMargin
                        )
                    }
                    layoutParams
                } else {
                    RelativeLayout.LayoutParams(lpPlaceholder1.width, lpPlaceholder1.height)
                }
            } else {
                placeholder1LayoutParams =
                    RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT
                    )
            }

            val container = findViewById<MyGlTextureView>(R.id.v_preview1).parent as ViewGroup
            container.addView(
                placeholder1,
                container.indexOfChild(findViewById<MyGlTextureView>(R.id.v_preview1)),
                placeholder1LayoutParams
            )
            placeholder1.bringToFront()
        }

        if (SharePreferenceManager.getInstance().getChannelNum(deviceId) > 2) {
            placeholder2 = ImageView(this)
            placeholder2.setScaleType(ImageView.ScaleType.CENTER_CROP)
            placeholder2.setId(View.generateViewId())
            placeholder2.setAlpha(0.5f)
            Glide.with(this).load(MMKVUtils.getDevicePreview(deviceId + 2)).into(placeholder2)

            val lpPlaceholder2 = findViewById<MyGlTextureView>(R.id.v_preview2).layoutParams
            val placeholder2LayoutParams: RelativeLayout.LayoutParams
            if (lpPlaceholder2 != null) {
                placeholder2LayoutParams = if (lpPlaceholder2 is RelativeLayout.LayoutParams) {
                    val layoutParams = RelativeLayout.LayoutParams(
                        lpPlaceholder2.width,
                        lpPlaceholder2.height
                    )
                    for (i in 0 until 20) {
                        val rule =
                            lpPlaceholder2.getRule(i)
                        if (rule != 0) {
                            layoutParams.addRule(i, rule)
                        }
                    }
                    lpPlaceholder2.let {
                        layoutParams.setMargins(
                            it.leftMargin,
                            it.topMargin,
                            it.rightMargin,
                            it.bottomMargin
                        )
                    }
                    layoutParams
                } else {
                    RelativeLayout.LayoutParams(lpPlaceholder2.width, lpPlaceholder2.height)
                }
            } else {
                placeholder2LayoutParams =
                    RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT
                    )
            }

            val container = findViewById<MyGlTextureView>(R.id.v_preview2).parent as ViewGroup
            container.addView(
                placeholder2,
                container.indexOfChild(findViewById<MyGlTextureView>(R.id.v_preview2)),
                placeholder2LayoutParams
            )
            placeholder2.bringToFront()
        }

        if (SharePreferenceManager.getInstance().getChannelNum(deviceId) > 3) {
            placeholder3 = ImageView(this)
            placeholder3.setScaleType(ImageView.ScaleType.CENTER_CROP)
            placeholder3.setId(View.generateViewId())
            placeholder3.setAlpha(0.5f)
            Glide.with(this).load(MMKVUtils.getDevicePreview(deviceId + 3)).into(placeholder3)

            val lpPlaceholder3 = findViewById<MyGlTextureView>(R.id.v_preview3).layoutParams
            val placeholder3LayoutParams: RelativeLayout.LayoutParams
            if (lpPlaceholder3 != null) {
                placeholder3LayoutParams = if (lpPlaceholder3 is RelativeLayout.LayoutParams) {
                    val layoutParams = RelativeLayout.LayoutParams(
                        lpPlaceholder3.width,
                        lpPlaceholder3.height
                    )
                    for (i in 0 until 20) {
                        val rule =
                            lpPlaceholder3.getRule(i)
                        if (rule != 0) {
                            layoutParams.addRule(i, rule)
                        }
                    }
                    lpPlaceholder3.let {
                        layoutParams.setMargins(
                            it.leftMargin,
                            it.topMargin,
                            it.rightMargin,
                            it.bottomMargin
                        )
                    }
                    layoutParams
                } else {
                    RelativeLayout.LayoutParams(lpPlaceholder3.width, lpPlaceholder3.height)
                }
            } else {
                placeholder3LayoutParams =
                    RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT
                    )
            }

            val container = findViewById<MyGlTextureView>(R.id.v_preview3).parent as ViewGroup
            container.addView(
                placeholder3,
                container.indexOfChild(findViewById<MyGlTextureView>(R.id.v_preview3)),
                placeholder3LayoutParams
            )
            placeholder3.bringToFront()
        }

        // Online devices show the buffering bar above the placeholders until the first frame or a
        // failure hides it.
        if (online == 1) {
            findViewById<ProgressBar>(R.id.video_buffering_bar).visibility = View.VISIBLE
            findViewById<ProgressBar>(R.id.video_buffering_bar).bringToFront()
        }
    }

    private fun removePlaceholder(player: Int) {
        // Called from SDK threads, so the view work is posted to the UI thread.
        runOnUiThread {
            when (player) {
                0 -> {
                    // isInitialized guards channels that never got a placeholder; the parent check
                    // makes a second removal a no-op.
                    if (this@VideoPreviewRTCActivity::placeholder0.isInitialized &&
                        placeholder0.parent != null
                    ) {
                        (placeholder0.parent as ViewGroup).removeView(placeholder0)
                        // Removing channel 0's placeholder also hides the offline label.
                        findViewById<TextView>(R.id.tv_online).visibility = View.GONE
                    }
                }
                1 -> {
                    if (this@VideoPreviewRTCActivity::placeholder1.isInitialized &&
                        placeholder1.parent != null
                    ) {
                        (placeholder1.parent as ViewGroup).removeView(placeholder1)
                    }
                }
                2 -> {
                    if (this@VideoPreviewRTCActivity::placeholder2.isInitialized &&
                        placeholder2.parent != null
                    ) {
                        (placeholder2.parent as ViewGroup).removeView(placeholder2)
                    }
                }
                3 -> {
                    if (this@VideoPreviewRTCActivity::placeholder3.isInitialized &&
                        placeholder3.parent != null
                    ) {
                        (placeholder3.parent as ViewGroup).removeView(placeholder3)
                    }
                }
            }
        }
    }

    fun setVerticalScreen1() {
        // preview1 is hidden and preview0 sits at paddingTop, roughly centred vertically in the h
        // * 2 area.
        findViewById<MyGlTextureView>(R.id.v_preview1).visibility = View.GONE
        findViewById<MyGlTextureView>(R.id.v_preview0).layoutParams = RelativeLayout.LayoutParams(w, h).apply {
            setMargins(0, paddingTop, 0, 0)
        }
    }

    fun setVerticalScreen2() {
        // Two full-width rows: preview1 at the top and preview0 below it, exactly h * 2 tall
        // together.
        findViewById<MyGlTextureView>(R.id.v_preview1).layoutParams = RelativeLayout.LayoutParams(w, h).apply {
            setMargins(0, 0, 0, 0)
        }
        findViewById<MyGlTextureView>(R.id.v_preview1).visibility = View.VISIBLE
        findViewById<MyGlTextureView>(R.id.v_preview1).requestLayout()

        findViewById<MyGlTextureView>(R.id.v_preview0).layoutParams = RelativeLayout.LayoutParams(w, h).apply {
            addRule(RelativeLayout.BELOW, R.id.v_preview1)
        }
        findViewById<MyGlTextureView>(R.id.v_preview0).visibility = View.VISIBLE
        findViewById<MyGlTextureView>(R.id.v_preview0).requestLayout()
    }

    fun setVerticalScreen3() {
        // preview1 and preview2 sit side by side on top and preview0 spans the full width below,
        // with the block centred vertically.
        findViewById<RelativeLayout>(R.id.controller_panel).visibility = View.VISIBLE
        setViewLayoutParams(findViewById<RelativeLayout>(R.id.layout_video_preview), w, h * 2)
        setViewLayoutParams(findViewById<RelativeLayout>(R.id.layout_play), w, h * 2)

        val halfWidth = w / 2
        // Adding 8 before dividing by 16 rounds to nearest. Worked case w = 1080: halfWidth 540
        // and cellHeight (4860 + 8) / 16 = 304; if the 6 dp gap comes to 18 pixels, top = (1206 -
        // (603 + 304 + 18)) / 2 = 140.
        val cellHeight = (halfWidth * 9 + 8) / 16
        val gap = DensityUtil.dip2px(this, 6F)
        val top = (h * 2 - (h + cellHeight + gap)) / 2

        val preview1Params = RelativeLayout.LayoutParams(halfWidth, cellHeight).apply {
            setMargins(0, top, 0, 0)
        }
        findViewById<MyGlTextureView>(R.id.v_preview1).setLayoutParams(preview1Params)
        findViewById<MyGlTextureView>(R.id.v_preview1).visibility = View.VISIBLE
        findViewById<MyGlTextureView>(R.id.v_preview1).requestLayout()

        // w - halfWidth absorbs an odd pixel: w = 1081 gives cells of 540 and 541.
        val preview2Params = RelativeLayout.LayoutParams(w - halfWidth, cellHeight).apply {
            addRule(RelativeLayout.ALIGN_TOP, R.id.v_preview1)
            addRule(RelativeLayout.RIGHT_OF, R.id.v_preview1)
        }
        findViewById<MyGlTextureView>(R.id.v_preview2).setLayoutParams(preview2Params)
        findViewById<MyGlTextureView>(R.id.v_preview2).visibility = View.VISIBLE
        findViewById<MyGlTextureView>(R.id.v_preview2).requestLayout()

        val preview0Params = RelativeLayout.LayoutParams(w, h).apply {
            addRule(RelativeLayout.BELOW, R.id.v_preview1)
        }
        findViewById<MyGlTextureView>(R.id.v_preview0).setLayoutParams(preview0Params)
        findViewById<MyGlTextureView>(R.id.v_preview0).visibility = View.VISIBLE
        findViewById<MyGlTextureView>(R.id.v_preview0).requestLayout()

        findViewById<ImageView>(R.id.iv_max_full).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_max_full).setImageResource(R.drawable.se_down)
    }

    fun setVerticalScreen4() {
        findViewById<RelativeLayout>(R.id.controller_panel).visibility = View.VISIBLE
        setViewLayoutParams(findViewById<RelativeLayout>(R.id.layout_video_preview), w, h * 2)
        setViewLayoutParams(findViewById<RelativeLayout>(R.id.layout_play), w, h * 2)
        // Worked case w = 1080, h = 603: the cell limit is 540 by 603, which gives 528 by 297 (see
        // calculate16By9Cell); offsetX = (1080 - 1056) / 2 = 12 and offsetY = (1206 - 594) / 2 =
        // 306.
        val (childWidth, childHeight) = calculate16By9Cell(w / 2, h)
        val offsetX = (w - childWidth * 2) / 2
        val offsetY = (h * 2 - childHeight * 2) / 2

        // Grid order: preview1 top left, preview2 top right, preview0 bottom left, preview3 bottom
        // right. Only preview1 carries the offsets and the others anchor on it.
        val preview1Params = RelativeLayout.LayoutParams(childWidth, childHeight).apply {
            setMargins(offsetX, offsetY, 0, 0)
        }
        findViewById<MyGlTextureView>(R.id.v_preview1).setLayoutParams(preview1Params)
        findViewById<MyGlTextureView>(R.id.v_preview1).visibility = View.VISIBLE
        findViewById<MyGlTextureView>(R.id.v_preview1).requestLayout()

        val preview2Params = RelativeLayout.LayoutParams(childWidth, childHeight).apply {
            addRule(RelativeLayout.ALIGN_TOP, R.id.v_preview1)
            addRule(RelativeLayout.RIGHT_OF, R.id.v_preview1)
        }
        findViewById<MyGlTextureView>(R.id.v_preview2).setLayoutParams(preview2Params)
        findViewById<MyGlTextureView>(R.id.v_preview2).visibility = View.VISIBLE
        findViewById<MyGlTextureView>(R.id.v_preview2).requestLayout()

        val preview0Params = RelativeLayout.LayoutParams(childWidth, childHeight).apply {
            addRule(RelativeLayout.BELOW, R.id.v_preview1)
            addRule(RelativeLayout.ALIGN_LEFT, R.id.v_preview1)
        }
        findViewById<MyGlTextureView>(R.id.v_preview0).setLayoutParams(preview0Params)
        findViewById<MyGlTextureView>(R.id.v_preview0).visibility = View.VISIBLE
        findViewById<MyGlTextureView>(R.id.v_preview0).requestLayout()

        val preview3Params = RelativeLayout.LayoutParams(childWidth, childHeight).apply {
            addRule(RelativeLayout.BELOW, R.id.v_preview2)
            addRule(RelativeLayout.RIGHT_OF, R.id.v_preview0)
        }
        findViewById<MyGlTextureView>(R.id.v_preview3).setLayoutParams(preview3Params)
        findViewById<MyGlTextureView>(R.id.v_preview3).visibility = View.VISIBLE
        findViewById<MyGlTextureView>(R.id.v_preview3).requestLayout()

        findViewById<ImageView>(R.id.iv_max_full).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_max_full).setImageResource(R.drawable.se_down)
    }

    /**
     * 横屏的情况下，布置一个预览画面
     */
    fun setHorizontalScreen1() {
        // Landscape sides are swapped: maxHeight is the width and w the height.
        val preview0Params = RelativeLayout.LayoutParams(maxHeight, w)
        findViewById<MyGlTextureView>(R.id.v_preview0).setLayoutParams(preview0Params)
        findViewById<MyGlTextureView>(R.id.v_preview0).visibility = View.VISIBLE
        findViewById<MyGlTextureView>(R.id.v_preview0).requestLayout()
    }

    /**
     * 横屏的情况下，布置两个并排的预览画面
     */
    fun setHorizontalScreen2() {
        // Worked case maxHeight = 2000, w = 1080: each view is 1000 wide and 1000 / 16 * 9 = 558
        // high, with top margin (1080 - 558) / 2 = 261.
        val preview1Width = maxHeight / 2
        val preview1Height = preview1Width / 16 * 9
        val preview1Params = RelativeLayout.LayoutParams(preview1Width, preview1Height)
        preview1Params.setMargins(0, (w - preview1Height) / 2, 0, 0)
        findViewById<MyGlTextureView>(R.id.v_preview1).setLayoutParams(preview1Params)
        findViewById<MyGlTextureView>(R.id.v_preview1).visibility = View.VISIBLE
        findViewById<MyGlTextureView>(R.id.v_preview1).requestLayout()

        val preview0Params = RelativeLayout.LayoutParams(preview1Width, preview1Height)
        preview0Params.removeRule(RelativeLayout.BELOW)
        preview0Params.addRule(RelativeLayout.RIGHT_OF, R.id.v_preview1)
        preview0Params.setMargins(0, (w - preview1Height) / 2, 0, 0)
        findViewById<MyGlTextureView>(R.id.v_preview0).setLayoutParams(preview0Params)
        findViewById<MyGlTextureView>(R.id.v_preview0).visibility = View.VISIBLE
        findViewById<MyGlTextureView>(R.id.v_preview0).requestLayout()
    }

    /**
     * 横屏的情况下，布置三个预览画面（上面两个，下面一个居中）
     */
    fun setHorizontalScreen3() {
        // 16:9 的画面，高度最多为屏幕短边的一半，宽度最多为屏幕长边的一半
        val preview1Height = w / 2
        // The height starts at half of w with the width following at 16:9; when that width exceeds
        // half of maxHeight, the height is recomputed from the capped width and again capped at w
        // / 2, and the width is derived from it last.
        val preview1Width = (preview1Height * (16F / 9F)).toInt()
        val maxSurfaceWidth = maxHeight / 2
        var scaledHeight = ((if (preview1Width <= maxSurfaceWidth) preview1Width else maxSurfaceWidth) / (16F / 9F)).toInt()
        if (scaledHeight > w / 2) {
            scaledHeight = w / 2
        }
        val scaledWidth = (scaledHeight * (16F / 9F)).toInt()
        val preview1Params = RelativeLayout.LayoutParams(scaledWidth, scaledHeight)
        // The left margin centres the two top cells: (maxHeight - 2 * scaledWidth) / 2.
        preview1Params.setMargins((maxHeight - scaledWidth * 2) / 2, 0 , 0, 0)
        findViewById<MyGlTextureView>(R.id.v_preview1).setLayoutParams(preview1Params)
        findViewById<MyGlTextureView>(R.id.v_preview1).visibility = View.VISIBLE

        val preview2Params = RelativeLayout.LayoutParams(scaledWidth, scaledHeight)
        preview2Params.addRule(RelativeLayout.ALIGN_TOP, R.id.v_preview1)
        preview2Params.addRule(RelativeLayout.RIGHT_OF, R.id.v_preview1)
        findViewById<MyGlTextureView>(R.id.v_preview2).setLayoutParams(preview2Params)
        findViewById<MyGlTextureView>(R.id.v_preview2).visibility = View.VISIBLE
        findViewById<MyGlTextureView>(R.id.v_preview2).requestLayout()

        val preview0Params = RelativeLayout.LayoutParams(scaledWidth, scaledHeight)
        // preview0 is centred horizontally in the row below.
        preview0Params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)
        preview0Params.addRule(RelativeLayout.BELOW, R.id.v_preview1)
        findViewById<MyGlTextureView>(R.id.v_preview0).setLayoutParams(preview0Params)
        findViewById<MyGlTextureView>(R.id.v_preview0).visibility = View.VISIBLE
        findViewById<MyGlTextureView>(R.id.v_preview0).requestLayout()
    }

    /**
     * 横屏的情况下，布置四个预览画面（2x2）
     */
    fun setHorizontalScreen4() {

        // Worked case maxHeight = 2000, w = 1080: the limit is 1000 by 540, giving 960 by 540
        // cells, offsetX = (2000 - 1920) / 2 = 40 and offsetY = 0.
        val (childWidth, childHeight) = calculate16By9Cell(maxHeight / 2, w / 2)
        val offsetX = (maxHeight - childWidth * 2) / 2
        val offsetY = (w - childHeight * 2) / 2

        val preview1Params = RelativeLayout.LayoutParams(childWidth, childHeight)
        preview1Params.setMargins(offsetX, offsetY, 0, 0)
        findViewById<MyGlTextureView>(R.id.v_preview1).setLayoutParams(preview1Params)
        findViewById<MyGlTextureView>(R.id.v_preview1).visibility = View.VISIBLE
        findViewById<MyGlTextureView>(R.id.v_preview1).requestLayout()

        val preview2Params = RelativeLayout.LayoutParams(childWidth, childHeight)
        preview2Params.addRule(RelativeLayout.ALIGN_TOP, R.id.v_preview1)
        preview2Params.addRule(RelativeLayout.RIGHT_OF, R.id.v_preview1)
        findViewById<MyGlTextureView>(R.id.v_preview2).setLayoutParams(preview2Params)
        findViewById<MyGlTextureView>(R.id.v_preview2).visibility = View.VISIBLE
        findViewById<MyGlTextureView>(R.id.v_preview2).requestLayout()

        val preview0Params = RelativeLayout.LayoutParams(childWidth, childHeight)
        preview0Params.addRule(RelativeLayout.BELOW, R.id.v_preview1)
        preview0Params.addRule(RelativeLayout.ALIGN_LEFT, R.id.v_preview1)
        findViewById<MyGlTextureView>(R.id.v_preview0).setLayoutParams(preview0Params)
        findViewById<MyGlTextureView>(R.id.v_preview0).visibility = View.VISIBLE
        findViewById<MyGlTextureView>(R.id.v_preview0).requestLayout()

        val preview3Params = RelativeLayout.LayoutParams(childWidth, childHeight)
        preview3Params.addRule(RelativeLayout.BELOW, R.id.v_preview2)
        preview3Params.addRule(RelativeLayout.RIGHT_OF, R.id.v_preview0)
        findViewById<MyGlTextureView>(R.id.v_preview3).setLayoutParams(preview3Params)
        findViewById<MyGlTextureView>(R.id.v_preview3).visibility = View.VISIBLE
        findViewById<MyGlTextureView>(R.id.v_preview3).requestLayout()
    }

    /**
     * Largest 16:9 cell that fits, built from whole units of 16 by 9. The height is tried first;
     * if its width overflows, the width is floored to a multiple of 16. Worked case 540 by 603:
     * 603 / 9 * 9 = 603 and width 67 * 16 = 1072 > 540, so width 540 / 16 * 16 = 528 and height 33
     * * 9 = 297.
     */
    private fun calculate16By9Cell(maxWidth: Int, maxHeight: Int): Pair<Int, Int> {
        val rowsHeight = maxHeight / 9 * 9
        val columnsWidth = rowsHeight / 9 * 16

        return if (columnsWidth <= maxWidth) {
            columnsWidth to rowsHeight
        } else {
            val adjustedColumnsWidth = maxWidth / 16 * 16
            adjustedColumnsWidth to adjustedColumnsWidth / 16 * 9
        }
    }

    private fun fetchAgoraToken() {
        // The fetch runs only for a live, foreground session that has not joined and has no round
        // in flight.
        if (!isLiveRunning || showPlay || isPausedForBackground || isJoined || isFetchingAgoraToken) {
            return // 防御：已经开始播放，或正在 fetch
        }

        // Every reply of this round carries this value; a finishPlayer in between raises
        // liveSessionGeneration and the replies are dropped.
        val sessionGeneration = liveSessionGeneration

        isFetchingAgoraToken = true

        // 通道数取本地缓存的值，至少为 1
        val sp = SharePreferenceManager.getInstance()
        // Guarantees the loop sends at least one request, so the countdown in fetchAgoraTokenFinishRequest can
        // reach zero.
        val channelCount = sp.getChannelNum(deviceId).coerceAtLeast(1)

        // Counts requests still outstanding; fetchAgoraTokenFinishRequest joins channels only when it reaches
        // zero.
        val pendingCount = AtomicInteger(channelCount)
        val activity = this@VideoPreviewRTCActivity
        // Sessions of the previous round are dropped before the new replies fill the maps, so
        // stale cnames and uids no longer route frames.
        channelSessions.clear()
        uidSessions.clear()

        Log.e(getTag(), "正在获取 $channelCount 路 Token...")
        findViewById<ProgressBar>(R.id.video_buffering_bar).visibility = View.VISIBLE

        // One POST per channel, all in flight at once; the handlers run on the HTTP library's
        // callback thread and replies may arrive in any order.
        for (i in 0 until channelCount) {
            val channel = i
            // Request body: the sn in productId-deviceName form, the channel index, the current
            // quality string and the platform tag.
            val kv = HashMap<String, Any>().apply {
                put("sn", productId + "-" + deviceName)
                put("channel", channel)
                put("quality", currentQuality)
                put("platform", "qiot")
            }

            HTTPHelper.getHttpApiToken()
                .async("/secueye/v1/api/agora/rtc/call")
                .setBodyPara(JSON.toJSONString(kv))
                .setOnResponse { result ->
                    onAgoraTokenResponse(sessionGeneration, activity, channel, pendingCount, result)
                }
                .setOnException { e ->
                    onAgoraTokenException(sessionGeneration, activity, channel, pendingCount, e)
                }
                .post()
        }
        // The RTM token is requested with the first round of each generation only.
        if (rtmTokenRequestGeneration != sessionGeneration) {
            rtmTokenRequestGeneration = sessionGeneration
            getRTMToken(sessionGeneration)
        }
    }

    // 所有通道的 Token 请求都结束后，在主线程按连接加入频道
    private fun fetchAgoraTokenFinishRequest(pendingCount: AtomicInteger, activity: VideoPreviewRTCActivity, sessionGeneration: Int) {
        // Only the call that takes the count to zero continues; with three channels, the third
        // reply to arrive, whatever its channel or outcome, triggers the joins.
        if (pendingCount.decrementAndGet() != 0) {
            return
        }
        runOnUiThread {
            // A background pause or a new session since the round began discards the result;
            // finishPlayer has already cleared the fetching flag in both cases.
            if (sessionGeneration == liveSessionGeneration && !isPausedForBackground) {
                isFetchingAgoraToken = false
                // At least one usable session ends the wake wait, cancels pending polls and
                // creates the engine before joining.
                if (channelSessions.isNotEmpty()) {
                    isWaitingForLowPowerWake = false
                    lowPowerTokenRetryCount = 0
                    lowerHandler.removeCallbacksAndMessages(null)
                    initRtcEngine()
                    // Sessions are sorted by channel and grouped by connection key, and the first
                    // of each group joins, so the lowest channel's token is used for a shared
                    // connection.
                    channelSessions.values
                        .sortedBy { it.channel }
                        .groupBy { connectionKey(it) }
                        .values
                        .forEach { sessions -> joinChannelWithHandler(sessions.first()) }
                } else {
                    // No usable session: the bar is hidden and the retry message shown.
                    isWaitingForLowPowerWake = false
                    findViewById<ProgressBar>(R.id.video_buffering_bar).visibility = View.GONE
                    T.show(resources.getString(R.string.play_failed_retry))
                }
            }
        }
    }

    // Handles the Agora token response for one channel of a fetchAgoraToken round
    private fun onAgoraTokenResponse(
        sessionGeneration: Int,
        activity: VideoPreviewRTCActivity,
        channel: Int,
        pendingCount: AtomicInteger,
        result: HttpResult?
    ) {
        // A stale reply returns without touching pendingCount; the round it belongs to is already
        // abandoned.
        if (sessionGeneration != liveSessionGeneration || isPausedForBackground) return
        if (result == null || result.body == null) {
            Log.e(getTag(), "通道${channel} Token 请求失败: result 为空")
            fetchAgoraTokenFinishRequest(pendingCount, this, sessionGeneration)
            return
        }
        val response = result.body.toString()
        if (response.isEmpty()) {
            Log.e(getTag(), "通道${channel} Token 请求失败: 返回为空")
            fetchAgoraTokenFinishRequest(pendingCount, this, sessionGeneration)
            return
        }
        val responseMap = JSON.parseObject(response)
        // The code is cast to Int; a missing or non-integer code throws here.
        val code = responseMap["code"] as Int

        if (code == 200) {
            val dataJson = JSON.parseObject(responseMap.getString("data"))
            val channelName = dataJson.getString("cname") ?: ""
            val token = dataJson.getString("token") ?: ""
            val appUid = dataJson.getLongValue("uid")
            val targetUid = dataJson.getLongValue("target_uid")

            // A session is only recorded when cname, token, app uid and target uid are all present
            // and non-zero; otherwise the channel counts as done without a session.
            if (channelName.isEmpty() || token.isEmpty() || appUid == 0L || targetUid == 0L) {
                Log.e(getTag(), "通道${channel} RTC 会话快照不完整")
                fetchAgoraTokenFinishRequest(pendingCount, this, sessionGeneration)
                return
            }
            val channelSession = AgoraLiveChannelSession(
                channel, token, channelName, appUid, targetUid
            )
            channelSessions[channel] = channelSession
            // The uid map is keyed by the server's unsigned target uid, the form the SDK callbacks
            // are masked to.
            uidSessions[remoteSessionKey(channelName, targetUid)] = channelSession

            // 同步更新单通道变量（供 channel=0 使用）
            if (channel == 0) {
                // The single-channel fields used by zoom, focus, PTZ and the RTM subscription
                // follow channel 0 only.
                rtcChannelName = channelName
                rtcToken = token
                rtcUid = appUid
                deviceTargetUid = targetUid
            }

            // 初始化 AgoraEncodedFrameRecorder
            val vRecorder = getOrCreateRecorder(channel)
            // The channel's recorder learns which cname and uid to expect before any frame
            // arrives.
            vRecorder.prepareSession(channelName, targetUid)
            Log.e(getTag(), "通道${channel} cname=$channelName appUid=$appUid targetUid=$targetUid")
        } else {
            Log.e(getTag(), "通道${channel} Token 请求失败 code=$code")
        }
        fetchAgoraTokenFinishRequest(pendingCount, this, sessionGeneration)
    }

    // Handles a failed Agora token request for one channel of a fetchAgoraToken round
    private fun onAgoraTokenException(
        sessionGeneration: Int,
        activity: VideoPreviewRTCActivity,
        channel: Int,
        pendingCount: AtomicInteger,
        e: IOException?
    ) {
        if (sessionGeneration != liveSessionGeneration || isPausedForBackground) return
        Log.e(getTag(), "通道${channel} Token 请求异常")
        // A failed request counts as done for its channel, so the round can still finish.
        fetchAgoraTokenFinishRequest(pendingCount, this, sessionGeneration)
    }

    private fun wakeUpLowPowerDeviceAndFetchToken() {
        // Same live-session requirement as fetchAgoraToken, checked before any request is sent.
        if (!isLiveRunning || isPausedForBackground || isFinishing || isDestroyed) {
            return
        }

        val sessionGeneration = liveSessionGeneration
        // Drops any poll left from an earlier wake so only one chain runs.
        lowerHandler.removeCallbacksAndMessages(null)
        lowPowerTokenRetryCount = 0

        // Sent on every start, whether or not the device is low power.
        rtmManager.requestDeviceLogin(productId, deviceName);

        // Devices without stored low-power support 1 skip wake-up and polling and fetch at once.
        if (SharePreferenceManager.getInstance().getLowPowerSupport(deviceId) != 1) {
            isWaitingForLowPowerWake = false
            fetchAgoraToken()
          return
        }

        isWaitingForLowPowerWake = true
        // Stored state at wake start, the baseline the poll compares against.
        lastPolledState = SharePreferenceManager.getInstance().getstate(deviceId)
        Log.e(getTag(), "低功耗唤醒：初始 state=$lastPolledState")

        HttpRequest.getInstance().
                sendActionId(productId, deviceName, "WakeUp", object : MyCallback {
                    // A failed WakeUp ends the wait and shows the retry message, unless the
                    // session changed or the wait already ended.
                    override fun fail(msg: String?, reqCode: Int) {
                        runOnUiThread {
                            if (sessionGeneration != liveSessionGeneration || !isLiveRunning ||
                                isPausedForBackground || !isWaitingForLowPowerWake
                            ) {
                                return@runOnUiThread
                            }
                            isWaitingForLowPowerWake = false
                            findViewById<ProgressBar>(R.id.video_buffering_bar).visibility = View.GONE
                            show(resources.getString(R.string.play_failed_retry))
                        }
                    }

                    // Any WakeUp reply, successful or not, starts polling 2 s later; the success
                    // flag is only logged.
                    override fun success(response: BaseResponse, reqCode: Int) {
                        runOnUiThread {
                            if (sessionGeneration != liveSessionGeneration || !isLiveRunning ||
                                isPausedForBackground || !isWaitingForLowPowerWake
                            ) {
                                return@runOnUiThread
                            }
                            Log.e(getTag(), "WakeUp 回包 reqCode=$reqCode success=${response.isSuccess()}，开始轮询设备状态")
                            HandlerSend()
                        }
                    }
                })

            }

    private fun getRTMToken(sessionGeneration: Int) {
        // GET request; replies are dropped when the session has changed or the app is in the
        // background.
        HTTPHelper.getHttpApiToken()
                .async("/secueye/v1/api/agora/rtm/token")
                .setOnResponse { result ->
                    if (sessionGeneration != liveSessionGeneration || isPausedForBackground) return@setOnResponse
                    if (result == null) {
                        T.show(resources.getString(R.string.play_failed_retry))
                        return@setOnResponse
                    }

                    if (!result.isSuccessful) {
                        // Status 401 posts refreshAccessToken on the event bus; other unsuccessful
                        // statuses are dropped silently.
                        if (result.status == 401) {
                          EventBus.getDefault().post(refreshAccessToken())
                        }
                        return@setOnResponse
                    }

                    val response = result.getBody() ?: run {
                        T.show(resources.getString(R.string.play_failed_retry))
                        return@setOnResponse
                    }

                    val text = response.toString()
                    if (text.isEmpty()) {
                        T.show(resources.getString(R.string.play_failed_retry))
                        return@setOnResponse
                    }

                    val responseMap = JSON.parseObject(text)
                    val code = responseMap["code"] as Int

                    // Only code 200 stores the RTM credentials and logs in; other codes leave RTM
                    // unconnected, so talk refuses to start.
                    if (code == 200) {
                        val dataJson = JSON.parseObject(responseMap.getString("data"))
                        rtmToken = dataJson.getString("token")
                        rtmUid = dataJson.getString("uid")
                        initRtm()
                    }
                }
                .setOnException { e ->
                    if (sessionGeneration != liveSessionGeneration || isPausedForBackground) return@setOnException
                    T.show(resources.getString(R.string.play_failed_retry))
                }
                .get()
    }

    private fun initRtm() {
        // Listeners are set before login starts, so message and state callbacks are in place for
        // the whole connection.
        if (isPausedForBackground) return
        setupRtmListeners()
        rtmManager.initAndLogin(
            token = rtmToken!!,
            uid = rtmUid!!,
            onSuccess = {
                Log.d(getTag(), "RTM 登录成功")
                val cn = rtcChannelName
                if (!cn.isNullOrEmpty()) {
                    // The subscription uses rtcChannelName as it is when login succeeds; if
                    // channel 0's token reply has not arrived by then, no channel is subscribed.
                    rtmManager.subscribeChannel(cn)
                }
            },
            onFailure = { err ->
                Log.e(getTag(), "RTM 登录失败: $err")
            }
        )
    }

    private fun setupRtmListeners() {

        // Every message goes to handleTalkResponse on the UI thread, which ignores anything that
        // does not match the pending talk request.
        rtmManager.setMessageListener { msg ->
            Log.e(getTag(), "接收${msg}")
            runOnUiThread {
                handleTalkResponse(msg)
            }
        }

        // Presence and connection-state events are only logged.
        rtmManager.setPresenceListener { event ->
            Log.e(getTag(), "receive presence event, user: ${event.publisherId} event: ${event.eventType}\n")
        }

        rtmManager.setConnectionStateListener { chn, state, reason ->
            Log.e(getTag(), "Connection state changed to $state, Reason: $reason\n")
        }
    }

    fun SendMsg(meg: String) {
        // A null result from appendDeviceUid drops the message without sending.
        val sendMsg = appendDeviceUid(meg) ?: return
        // Control messages all go to the device id productId-deviceName.
        rtmManager.sendMessage(
            deviceId = "${productId}-${deviceName}",
            message = sendMsg,
            onSuccess = {
                Log.e(getTag(), "发送成功: $sendMsg")
            },
            onFailure = { err ->
                Log.e(getTag(), "发送失败: $err")
            }
        )
    }

    private fun appendDeviceUid(message: String): String? {
        // Non-JSON text, or JSON that parses to null, passes through unchanged.
        val msgObj = try { JSON.parseObject(message) } catch (e: Exception) { return message }
            ?: return message
        // Only messages with channel_name and rtc_uid and without device_uid are completed. Worked
        // case: a zoom message for channel 0 gets channel 0's target uid; with no session and
        // deviceTargetUid 0 the message is dropped.
        if (msgObj.containsKey("channel_name") && msgObj.containsKey("rtc_uid") && !msgObj.containsKey("device_uid")) {
            val channel = msgObj.getIntValue("channel")
            val targetUid = channelSessions[channel]?.targetUid ?: deviceTargetUid
            if (targetUid <= 0L) {
                Log.e(getTag(), "RTM 消息缺少可用 device_uid channel=$channel")
                return null
            }
            msgObj["device_uid"] = targetUid
            return msgObj.toString()
        }
        return message
    }

    private fun leaveAllChannels() {
        // Leaves once per shared connection, using the first session's connection object.
        channelSessions.values
            .filter { it.joined && it.connection != null }
            .groupBy { connectionKey(it) }
            .forEach { (_, sessions) ->
                agoraEngineEx?.leaveChannelEx(sessions.first().connection)
            }
        // Flags are reset on every session, including ones whose join failed.
        channelSessions.values.forEach {
            it.joined = false
            it.rendered = false
        }
        isJoined = false
        Log.e(getTag(), "已离开所有频道")
    }

    private fun requestDeviceIdrForSession(session: AgoraLiveChannelSession) {
        session.connection ?: return
        // Stream type 1 unless the quality is standard, then 0.
        val streamType = if (currentQuality != QUALITY_STANDARD) 1 else 0
        sendDeviceIdrRequest(session, streamType)
        Log.e(getTag(), "发送 channel=${session.channel} IDR 请求")
    }

    override fun startPlayer() {
        // Only marks the session live and wires the views; the join itself follows from
        // wakeUpLowPowerDeviceAndFetchToken or fetchAgoraToken. Without product and device names
        // nothing starts.
        if (!isPausedForBackground && !TextUtils.isEmpty(productId) && !TextUtils.isEmpty(deviceName)) {
            isLiveRunning = true
            mHandler.sendEmptyMessageDelayed(MSG_UPDATE_HUD,100)
            //首帧出图时记录出图耗时
            findViewById<MyGlTextureView>(R.id.v_preview0).setSurfaceTextureListener(object : TextureView.SurfaceTextureListener {
                override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {}
                override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
                    if (!showTip && startShowVideoTime > 0) {
                        showVideoTime = System.currentTimeMillis() - startShowVideoTime
                        showTip = true
                    }
                    if(orientationV && firstIn){
                        firstIn = false
                    }
                }
                override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {}
                override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean { return false }
            })
            findViewById<MyGlTextureView>(R.id.v_preview1).setSurfaceTextureListener(object : TextureView.SurfaceTextureListener {
                override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {}
                override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
                    if (!showTip && startShowVideoTime > 0) {
                        showVideoTime = System.currentTimeMillis() - startShowVideoTime
                        showTip = true
                    }
                    if(orientationV && firstIn){
                        firstIn = false
                    }
                }
                override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {}
                override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean { return false }
            })
            findViewById<MyGlTextureView>(R.id.v_preview2).setSurfaceTextureListener(object : TextureView.SurfaceTextureListener {
                override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {}
                override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
                    if (!showTip && startShowVideoTime > 0) {
                        showVideoTime = System.currentTimeMillis() - startShowVideoTime
                        showTip = true
                    }
                    if(orientationV && firstIn){
                        firstIn = false
                    }
                }
                override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {}
                override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean { return false }
            })
            findViewById<MyGlTextureView>(R.id.v_preview3).setSurfaceTextureListener(object : TextureView.SurfaceTextureListener {
                override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {}
                override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
                    if (!showTip && startShowVideoTime > 0) {
                        showVideoTime = System.currentTimeMillis() - startShowVideoTime
                        showTip = true
                    }
                    if(orientationV && firstIn){
                        firstIn = false
                    }
                }
                override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {}
                override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean { return false }
            })
            // A double tap toggles showModel between the grid and one enlarged view, with a branch
            // per orientation and channel count; a single-channel layout has no branch and ignores
            // it.
            findViewById<MyGlTextureView>(R.id.v_preview0).setOnZoomableTextureListener(object : ZoomableTextureView.OnZoomableTextureListener{
                override fun onDoubleTap(view: ZoomableTextureView?, e: MotionEvent?): Boolean {
                    if(orientationV){
                        if (SharePreferenceManager.getInstance().getChannelNum(deviceId) ==4){//竖屏 4通道
                            if(showModel == 0){
                                showModel = 1
                                findViewById<MyGlTextureView>(R.id.v_preview1).visibility = View.GONE
                                findViewById<MyGlTextureView>(R.id.v_preview2).visibility = View.GONE
                                findViewById<MyGlTextureView>(R.id.v_preview3).visibility = View.GONE
                                // Portrait enlargement uses the full-width w by h size, centred
                                // vertically in the h * 2 area.
                                val params = RelativeLayout.LayoutParams(w, h)
                                params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE)
                                findViewById<MyGlTextureView>(R.id.v_preview0).layoutParams = params
                            }else{
                                showModel = 0
                                findViewById<MyGlTextureView>(R.id.v_preview1).visibility = View.VISIBLE
                                findViewById<MyGlTextureView>(R.id.v_preview2).visibility = View.VISIBLE
                                findViewById<MyGlTextureView>(R.id.v_preview3).visibility = View.VISIBLE
                                // Restoring rebuilds the grid with setVerticalScreen4, which
                                // replaces the enlarged params.
                                setVerticalScreen4()
                            }
                        }else if (SharePreferenceManager.getInstance().getChannelNum(deviceId) ==3){//竖屏 3通道
                            if(showModel == 0){
                                showModel = 1
                                findViewById<MyGlTextureView>(R.id.v_preview1).visibility = View.GONE
                                findViewById<MyGlTextureView>(R.id.v_preview2).visibility = View.GONE
                                val params = RelativeLayout.LayoutParams(w, h)
                                params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE)
                                findViewById<MyGlTextureView>(R.id.v_preview0).layoutParams = params
                            }else{
                                showModel = 0
                                findViewById<MyGlTextureView>(R.id.v_preview1).visibility = View.VISIBLE
                                findViewById<MyGlTextureView>(R.id.v_preview2).visibility = View.VISIBLE
                                setVerticalScreen3()
                            }
                        }else if (SharePreferenceManager.getInstance().getChannelNum(deviceId) ==2){//竖屏 2通道
                            if(showModel == 0){
                                showModel = 1
                                findViewById<MyGlTextureView>(R.id.v_preview1).visibility = View.GONE
                                // Two channels reuse the existing params and only add vertical
                                // centring; setVerticalScreen2 later builds fresh params without
                                // it.
                                val params = findViewById<MyGlTextureView>(R.id.v_preview0).layoutParams as RelativeLayout.LayoutParams
                                params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE)
                                findViewById<MyGlTextureView>(R.id.v_preview0).layoutParams = params
                            }else{
                                showModel = 0
                                findViewById<MyGlTextureView>(R.id.v_preview1).visibility = View.VISIBLE
                                setVerticalScreen2()
                            }
                        }
                    }else{
                        if (SharePreferenceManager.getInstance().getChannelNum(deviceId) ==4){//横屏 4通道
                            if (showModel == 0) {
                                showModel = 1
                                findViewById<MyGlTextureView>(R.id.v_preview0).visibility = View.VISIBLE
                                findViewById<MyGlTextureView>(R.id.v_preview1).visibility = View.GONE
                                findViewById<MyGlTextureView>(R.id.v_preview2).visibility = View.GONE
                                findViewById<MyGlTextureView>(R.id.v_preview3).visibility = View.GONE
                                // Landscape four-channel focus centres the view at the largest
                                // 16:9 size that fits the screen; see
                                // setFourChannelHorizontalFocus.
                                setFourChannelHorizontalFocus(findViewById<MyGlTextureView>(R.id.v_preview0))
                            } else {
                                showModel = 0
                                findViewById<MyGlTextureView>(R.id.v_preview0).visibility = View.VISIBLE
                                findViewById<MyGlTextureView>(R.id.v_preview1).visibility = View.VISIBLE
                                findViewById<MyGlTextureView>(R.id.v_preview2).visibility = View.VISIBLE
                                findViewById<MyGlTextureView>(R.id.v_preview3).visibility = View.VISIBLE
                                setHorizontalScreen4()
                            }
                        }else if (SharePreferenceManager.getInstance().getChannelNum(deviceId) ==3){//横屏 3通道
                            if (showModel == 0) {
                                showModel = 1
                                findViewById<MyGlTextureView>(R.id.v_preview0).visibility = View.VISIBLE
                                findViewById<MyGlTextureView>(R.id.v_preview1).visibility = View.GONE
                                findViewById<MyGlTextureView>(R.id.v_preview2).visibility = View.GONE
                                // Full height w and width w * 16 / 9: with w = 1080 the view is
                                // 1920 by 1080.
                                setViewLayoutParams(findViewById<MyGlTextureView>(R.id.v_preview0), w * 16 / 9, w)
                            } else {
                                showModel = 0
                                findViewById<MyGlTextureView>(R.id.v_preview0).visibility = View.VISIBLE
                                findViewById<MyGlTextureView>(R.id.v_preview1).visibility = View.VISIBLE
                                findViewById<MyGlTextureView>(R.id.v_preview2).visibility = View.VISIBLE
                                setHorizontalScreen3()
                            }
                        }else if (SharePreferenceManager.getInstance().getChannelNum(deviceId) ==2){//横屏 2通道
                            if (showModel == 0) {
                                showModel = 1
                                // The view takes the whole landscape area, maxHeight by w, with
                                // zero margins.
                                val params = RelativeLayout.LayoutParams(maxHeight, w)
                                params.setMargins(0, 0, 0, 0)
                                params.removeRule(RelativeLayout.RIGHT_OF)
                                findViewById<MyGlTextureView>(R.id.v_preview0).layoutParams = params
                                findViewById<MyGlTextureView>(R.id.v_preview0).visibility = View.VISIBLE
                                findViewById<MyGlTextureView>(R.id.v_preview0).requestLayout()
                                findViewById<MyGlTextureView>(R.id.v_preview1).visibility = View.GONE
                            } else {
                                showModel = 0
                                findViewById<MyGlTextureView>(R.id.v_preview0).visibility = View.VISIBLE
                                findViewById<MyGlTextureView>(R.id.v_preview1).visibility = View.VISIBLE
                                setHorizontalScreen2()
                            }
                        }
                    }
                    return true
                }
                override fun onSingleTapConfirmed(view: ZoomableTextureView?, e: MotionEvent?): Boolean {
                    // A single tap shows or hides the landscape bars; in portrait it does nothing.
                    setFloatBarState()
                    return true
                }
                override fun onScaleChanged(view: ZoomableTextureView?, scale: Float) {}
                override fun onLongPress(view: ZoomableTextureView?, e: MotionEvent?) {}

            })

            // Same behaviour as preview0's listener, with preview1 as the enlarged view.
            findViewById<MyGlTextureView>(R.id.v_preview1).setOnZoomableTextureListener(object : ZoomableTextureView.OnZoomableTextureListener{
                override fun onDoubleTap(view: ZoomableTextureView?, e: MotionEvent?): Boolean {
                    if(orientationV){
                        if (SharePreferenceManager.getInstance().getChannelNum(deviceId) ==4){//竖屏 4通道
                            if(showModel == 0){
                                showModel = 1
                                findViewById<MyGlTextureView>(R.id.v_preview0).visibility = View.GONE
                                findViewById<MyGlTextureView>(R.id.v_preview2).visibility = View.GONE
                                findViewById<MyGlTextureView>(R.id.v_preview3).visibility=View.GONE
                                val params = RelativeLayout.LayoutParams(w, h)
                                params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE)
                                findViewById<MyGlTextureView>(R.id.v_preview1).layoutParams = params
                            }else{
                                showModel = 0
                                findViewById<MyGlTextureView>(R.id.v_preview0).visibility = View.VISIBLE
                                findViewById<MyGlTextureView>(R.id.v_preview2).visibility = View.VISIBLE
                                findViewById<MyGlTextureView>(R.id.v_preview3).visibility = View.VISIBLE
                                setVerticalScreen4()
                            }
                        }else if (SharePreferenceManager.getInstance().getChannelNum(deviceId) ==3){//竖屏 3通道
                            if(showModel == 0){
                                showModel = 1
                                findViewById<MyGlTextureView>(R.id.v_preview0).visibility = View.GONE
                                findViewById<MyGlTextureView>(R.id.v_preview2).visibility = View.GONE
                                val params = RelativeLayout.LayoutParams(w, h)
                                params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE)
                                findViewById<MyGlTextureView>(R.id.v_preview1).layoutParams = params
                            }else{
                                showModel = 0
                                findViewById<MyGlTextureView>(R.id.v_preview0).visibility = View.VISIBLE
                                findViewById<MyGlTextureView>(R.id.v_preview2).visibility = View.VISIBLE
                                setVerticalScreen3()
                            }
                        }else if (SharePreferenceManager.getInstance().getChannelNum(deviceId) ==2){//竖屏 2通道
                            if(showModel == 0){
                                showModel = 1
                                findViewById<MyGlTextureView>(R.id.v_preview0).visibility = View.GONE
                                val params = findViewById<MyGlTextureView>(R.id.v_preview1).layoutParams as RelativeLayout.LayoutParams
                                params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE)
                                findViewById<MyGlTextureView>(R.id.v_preview1).layoutParams = params
                            }else{
                                showModel = 0
                                findViewById<MyGlTextureView>(R.id.v_preview0).visibility = View.VISIBLE
                                setVerticalScreen2()
                            }
                        }
                    }else{
                        if (SharePreferenceManager.getInstance().getChannelNum(deviceId) ==4){//横屏 4通道
                            if (showModel == 0) {
                                showModel = 1
                                findViewById<MyGlTextureView>(R.id.v_preview0).visibility = View.GONE
                                findViewById<MyGlTextureView>(R.id.v_preview1).visibility = View.VISIBLE
                                findViewById<MyGlTextureView>(R.id.v_preview2).visibility = View.GONE
                                findViewById<MyGlTextureView>(R.id.v_preview3).visibility = View.GONE
                                setFourChannelHorizontalFocus(findViewById<MyGlTextureView>(R.id.v_preview1))
                            } else {
                                showModel = 0
                                findViewById<MyGlTextureView>(R.id.v_preview0).visibility = View.VISIBLE
                                findViewById<MyGlTextureView>(R.id.v_preview1).visibility = View.VISIBLE
                                findViewById<MyGlTextureView>(R.id.v_preview2).visibility = View.VISIBLE
                                findViewById<MyGlTextureView>(R.id.v_preview3).visibility = View.VISIBLE
                                setHorizontalScreen4()
                            }
                        }else if (SharePreferenceManager.getInstance().getChannelNum(deviceId) ==3){//横屏 3通道
                            if (showModel == 0) {
                                showModel = 1
                                findViewById<MyGlTextureView>(R.id.v_preview0).visibility = View.VISIBLE
                                findViewById<MyGlTextureView>(R.id.v_preview1).visibility = View.VISIBLE
                                findViewById<MyGlTextureView>(R.id.v_preview2).visibility = View.GONE
                                setViewLayoutParams(findViewById<MyGlTextureView>(R.id.v_preview1), w * 16 / 9, w)
                            } else {
                                showModel = 0
                                findViewById<MyGlTextureView>(R.id.v_preview0).visibility = View.VISIBLE
                                findViewById<MyGlTextureView>(R.id.v_preview1).visibility = View.VISIBLE
                                findViewById<MyGlTextureView>(R.id.v_preview2).visibility = View.VISIBLE
                                setHorizontalScreen3()
                            }
                        }else if (SharePreferenceManager.getInstance().getChannelNum(deviceId) ==2){//横屏 2通道
                            if (showModel == 0) {
                                showModel = 1
                                val params = RelativeLayout.LayoutParams(maxHeight, w)
                                params.setMargins(0, 0, 0, 0)
                                findViewById<MyGlTextureView>(R.id.v_preview1).layoutParams = params
                                findViewById<MyGlTextureView>(R.id.v_preview1).visibility = View.VISIBLE
                                findViewById<MyGlTextureView>(R.id.v_preview1).requestLayout()
                                findViewById<MyGlTextureView>(R.id.v_preview0).visibility = View.VISIBLE
                            } else {
                                showModel = 0
                                findViewById<MyGlTextureView>(R.id.v_preview0).visibility = View.VISIBLE
                                findViewById<MyGlTextureView>(R.id.v_preview1).visibility = View.VISIBLE
                                setHorizontalScreen2()
                            }

                        }
                    }
                    return true
                }
                override fun onSingleTapConfirmed(view: ZoomableTextureView?, e: MotionEvent?): Boolean {
                    setFloatBarState()
                    return true
                }
                override fun onScaleChanged(view: ZoomableTextureView?, scale: Float) {}
                override fun onLongPress(view: ZoomableTextureView?, e: MotionEvent?) {}

            })
            // Same pattern for preview2.
            findViewById<MyGlTextureView>(R.id.v_preview2).setOnZoomableTextureListener(object : ZoomableTextureView.OnZoomableTextureListener{
                override fun onDoubleTap(view: ZoomableTextureView?, e: MotionEvent?): Boolean {
                    if(orientationV){//竖屏
                        if (SharePreferenceManager.getInstance().getChannelNum(deviceId) ==4){//竖屏 4通道
                            if(showModel == 0){
                                showModel = 1
                                findViewById<MyGlTextureView>(R.id.v_preview0).visibility = View.GONE
                                findViewById<MyGlTextureView>(R.id.v_preview1).visibility = View.GONE
                                findViewById<MyGlTextureView>(R.id.v_preview3).visibility=View.GONE
                                val params = RelativeLayout.LayoutParams(w, h)
                                params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE)
                                findViewById<MyGlTextureView>(R.id.v_preview2).layoutParams = params
                            }else{
                                showModel = 0
                                findViewById<MyGlTextureView>(R.id.v_preview0).visibility = View.VISIBLE
                                findViewById<MyGlTextureView>(R.id.v_preview1).visibility = View.VISIBLE
                                findViewById<MyGlTextureView>(R.id.v_preview3).visibility = View.VISIBLE
                                setVerticalScreen4()
                            }
                        }else if (SharePreferenceManager.getInstance().getChannelNum(deviceId) ==3){//竖屏 3通道
                            if(showModel == 0){
                                showModel = 1
                                findViewById<MyGlTextureView>(R.id.v_preview0).visibility = View.GONE
                                findViewById<MyGlTextureView>(R.id.v_preview1).visibility = View.GONE
                                val params = RelativeLayout.LayoutParams(w, h)
                                params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE)
                                findViewById<MyGlTextureView>(R.id.v_preview2).layoutParams = params
                            }else{
                                showModel = 0
                                findViewById<MyGlTextureView>(R.id.v_preview0).visibility = View.VISIBLE
                                findViewById<MyGlTextureView>(R.id.v_preview1).visibility = View.VISIBLE
                                setVerticalScreen3()
                            }
                        }else if (SharePreferenceManager.getInstance().getChannelNum(deviceId) ==2){//竖屏 2通道
                            if(showModel == 0){
                                showModel = 1
                                findViewById<MyGlTextureView>(R.id.v_preview0).visibility = View.GONE
                                val params = findViewById<MyGlTextureView>(R.id.v_preview1).layoutParams as RelativeLayout.LayoutParams
                                params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE)
                                findViewById<MyGlTextureView>(R.id.v_preview1).layoutParams = params
                            }else{
                                showModel = 0
                                findViewById<MyGlTextureView>(R.id.v_preview0).visibility = View.VISIBLE
                                val params = findViewById<MyGlTextureView>(R.id.v_preview1).layoutParams as RelativeLayout.LayoutParams
                                params.removeRule(RelativeLayout.CENTER_VERTICAL)
                                findViewById<MyGlTextureView>(R.id.v_preview1).layoutParams = params
                            }
                        }
                    }else{
                        if (SharePreferenceManager.getInstance().getChannelNum(deviceId) ==4){//横屏 4通道
                            if (showModel == 0) {
                                showModel = 1
                                findViewById<MyGlTextureView>(R.id.v_preview0).visibility = View.GONE
                                findViewById<MyGlTextureView>(R.id.v_preview1).visibility = View.GONE
                                findViewById<MyGlTextureView>(R.id.v_preview2).visibility = View.VISIBLE
                                findViewById<MyGlTextureView>(R.id.v_preview3).visibility = View.GONE
                                setFourChannelHorizontalFocus(findViewById<MyGlTextureView>(R.id.v_preview2))
                            } else {
                                showModel = 0
                                findViewById<MyGlTextureView>(R.id.v_preview0).visibility = View.VISIBLE
                                findViewById<MyGlTextureView>(R.id.v_preview1).visibility = View.VISIBLE
                                findViewById<MyGlTextureView>(R.id.v_preview2).visibility = View.VISIBLE
                                findViewById<MyGlTextureView>(R.id.v_preview3).visibility = View.VISIBLE
                                setHorizontalScreen4()
                            }
                        }else if (SharePreferenceManager.getInstance().getChannelNum(deviceId) ==3){//横屏 3通道
                            if (showModel == 0) {
                                showModel = 1
                                findViewById<MyGlTextureView>(R.id.v_preview0).visibility = View.GONE
                                findViewById<MyGlTextureView>(R.id.v_preview1).visibility = View.GONE
                                findViewById<MyGlTextureView>(R.id.v_preview2).visibility = View.VISIBLE
                                val params = RelativeLayout.LayoutParams(w * 16 / 9, w)
                                params.removeRule(RelativeLayout.ALIGN_TOP)
                                params.removeRule(RelativeLayout.RIGHT_OF)
                                params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE)
                                findViewById<MyGlTextureView>(R.id.v_preview2).layoutParams=params
                                findViewById<MyGlTextureView>(R.id.v_preview2).visibility=View.VISIBLE
                                findViewById<MyGlTextureView>(R.id.v_preview2).requestLayout()

                            } else {
                                showModel = 0
                                findViewById<MyGlTextureView>(R.id.v_preview0).visibility = View.VISIBLE
                                findViewById<MyGlTextureView>(R.id.v_preview1).visibility = View.VISIBLE
                                findViewById<MyGlTextureView>(R.id.v_preview2).visibility = View.VISIBLE
                                setHorizontalScreen3()
                            }
                        }else if (SharePreferenceManager.getInstance().getChannelNum(deviceId) ==2){//横屏 2通道
                            // width0 and height0 match the cell size setHorizontalScreen2 uses.
                            val width0=maxHeight/2
                            val height0=width0/16*9
                            if (showModel == 0) {
                                showModel = 1
                                findViewById<MyGlTextureView>(R.id.v_preview0).visibility = View.GONE
                                setViewLayoutParams(findViewById<MyGlTextureView>(R.id.v_preview1), ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT )
                            } else {
                                showModel = 0
                                findViewById<MyGlTextureView>(R.id.v_preview0).visibility = View.VISIBLE
                                setViewLayoutParams(findViewById<MyGlTextureView>(R.id.v_preview1), width0, height0)
                            }
                        }
                    }
                    return true
                }
                override fun onSingleTapConfirmed(view: ZoomableTextureView?, e: MotionEvent?): Boolean {
                    setFloatBarState()
                    return true
                }
                override fun onScaleChanged(view: ZoomableTextureView?, scale: Float) {}
                override fun onLongPress(view: ZoomableTextureView?, e: MotionEvent?) {}

            })

            // Same pattern for preview3, with branches for four and two channels only.
            findViewById<MyGlTextureView>(R.id.v_preview3).setOnZoomableTextureListener(object : ZoomableTextureView.OnZoomableTextureListener{
                override fun onDoubleTap(view: ZoomableTextureView?, e: MotionEvent?): Boolean {
                    if(orientationV){
                        if (SharePreferenceManager.getInstance().getChannelNum(deviceId) ==4){//竖屏 4通道
                            if(showModel == 0){
                                showModel = 1
                                findViewById<MyGlTextureView>(R.id.v_preview0).visibility = View.GONE
                                findViewById<MyGlTextureView>(R.id.v_preview1).visibility = View.GONE
                                findViewById<MyGlTextureView>(R.id.v_preview2).visibility=View.GONE
                                val params = RelativeLayout.LayoutParams(w, h)
                                params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE)
                                findViewById<MyGlTextureView>(R.id.v_preview3).layoutParams = params
                            }else{
                                showModel = 0
                                findViewById<MyGlTextureView>(R.id.v_preview0).visibility = View.VISIBLE
                                findViewById<MyGlTextureView>(R.id.v_preview1).visibility = View.VISIBLE
                                findViewById<MyGlTextureView>(R.id.v_preview2).visibility = View.VISIBLE
                                setVerticalScreen4()
                            }
                        }else if (SharePreferenceManager.getInstance().getChannelNum(deviceId) ==2){//竖屏 2通道
                            if(showModel == 0){
                                showModel = 1
                                findViewById<MyGlTextureView>(R.id.v_preview0).visibility = View.GONE
                                val params = findViewById<MyGlTextureView>(R.id.v_preview1).layoutParams as RelativeLayout.LayoutParams
                                params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE)
                                findViewById<MyGlTextureView>(R.id.v_preview1).layoutParams = params
                            }else{
                                showModel = 0
                                findViewById<MyGlTextureView>(R.id.v_preview0).visibility = View.VISIBLE
                                val params = findViewById<MyGlTextureView>(R.id.v_preview1).layoutParams as RelativeLayout.LayoutParams
                                params.removeRule(RelativeLayout.CENTER_VERTICAL)
                                findViewById<MyGlTextureView>(R.id.v_preview1).layoutParams = params
                            }
                        }
                    }else{
                        if (SharePreferenceManager.getInstance().getChannelNum(deviceId) ==4){//横屏 4通道
                            if (showModel == 0) {
                                showModel = 1
                                findViewById<MyGlTextureView>(R.id.v_preview0).visibility = View.GONE
                                findViewById<MyGlTextureView>(R.id.v_preview1).visibility = View.GONE
                                findViewById<MyGlTextureView>(R.id.v_preview2).visibility = View.GONE
                                findViewById<MyGlTextureView>(R.id.v_preview3).visibility = View.VISIBLE
                                setFourChannelHorizontalFocus(findViewById<MyGlTextureView>(R.id.v_preview3))
                            } else {
                                showModel = 0
                                findViewById<MyGlTextureView>(R.id.v_preview0).visibility = View.VISIBLE
                                findViewById<MyGlTextureView>(R.id.v_preview1).visibility = View.VISIBLE
                                findViewById<MyGlTextureView>(R.id.v_preview2).visibility = View.VISIBLE
                                findViewById<MyGlTextureView>(R.id.v_preview3).visibility = View.VISIBLE
                                setHorizontalScreen4()
                            }
                        }else if (SharePreferenceManager.getInstance().getChannelNum(deviceId) ==2){//横屏 2通道
                            val width0=maxHeight/2
                            val height0=width0/16*9
                            if (showModel == 0) {
                                showModel = 1
                                findViewById<MyGlTextureView>(R.id.v_preview0).visibility = View.GONE
                                setViewLayoutParams(findViewById<MyGlTextureView>(R.id.v_preview1), ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT )

                            } else {
                                showModel = 0
                                findViewById<MyGlTextureView>(R.id.v_preview0).visibility = View.VISIBLE
                                setViewLayoutParams(findViewById<MyGlTextureView>(R.id.v_preview1), width0, height0)
                            }
                        }
                    }
                    return true
                }
                override fun onSingleTapConfirmed(view: ZoomableTextureView?, e: MotionEvent?): Boolean {
                    setFloatBarState()
                    return true
                }
                override fun onScaleChanged(view: ZoomableTextureView?, scale: Float) {}
                override fun onLongPress(view: ZoomableTextureView?, e: MotionEvent?) {}

            })

            //滑动监听
            findViewById<MyGlTextureView>(R.id.v_preview0).setOnSwipeListener(object : ZoomableTextureView.OnSwipeListener {
                // Swipes on preview0 switch the enlarged view: left shows preview1 and right shows
                // preview2, both only while showModel is 1 and sized w by h; up is only logged.
                override fun onSwipeLeft(distance: Float, velocity: Float) {
                    Log.d("直播Swipe", "向左滑动，距离：" + distance + "，速度：" + velocity)
                    if(showModel == 1){
                        findViewById<MyGlTextureView>(R.id.v_preview0).visibility=View.GONE
                        findViewById<MyGlTextureView>(R.id.v_preview2).visibility=View.GONE
                        val params = RelativeLayout.LayoutParams(w, h)
                        params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE)
                        findViewById<MyGlTextureView>(R.id.v_preview1).visibility=View.VISIBLE
                        findViewById<MyGlTextureView>(R.id.v_preview1).layoutParams = params
                    }
                }

                override fun onSwipeRight(distance: Float, velocity: Float) {
                    Log.d("直播Swipe", "向右滑动，距离：" + distance + "，速度：" + velocity)
                    if(showModel == 1){
                        findViewById<MyGlTextureView>(R.id.v_preview0).visibility=View.GONE
                        findViewById<MyGlTextureView>(R.id.v_preview1).visibility=View.GONE
                        val params = RelativeLayout.LayoutParams(w, h)
                        params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE)
                        findViewById<MyGlTextureView>(R.id.v_preview2).visibility=View.VISIBLE
                        findViewById<MyGlTextureView>(R.id.v_preview2).layoutParams = params
                    }
                }

                override fun onSwipeUp(distance: Float, velocity: Float) {
                    Log.d("直播Swipe", "向上滑动，距离：" + distance + "，速度：" + velocity)
                }

                override fun onSwipeDown(distance: Float, velocity: Float) {
                    Log.d("直播Swipe", "向下滑动，距离：" + distance + "，速度：" + velocity)
                    // Swipe down returns to the grid for three or four channels while a view is
                    // enlarged.
                    if (SharePreferenceManager.getInstance().getChannelNum(deviceId) ==4) {
                    if(showModel == 1){
                        showModel = 0
                        findViewById<MyGlTextureView>(R.id.v_preview1).visibility=View.VISIBLE
                        findViewById<MyGlTextureView>(R.id.v_preview2).visibility=View.VISIBLE
                        findViewById<MyGlTextureView>(R.id.v_preview3).visibility=View.VISIBLE
                        setVerticalScreen4()
                    }
                }else if (SharePreferenceManager.getInstance().getChannelNum(deviceId) ==3) {
                        if(showModel == 1){
                            showModel = 0
                            findViewById<MyGlTextureView>(R.id.v_preview1).visibility=View.VISIBLE
                            findViewById<MyGlTextureView>(R.id.v_preview2).visibility=View.VISIBLE
                            setVerticalScreen3()
                        }
                    }
                }
            })

        }
    }

    /**
     * Updates audioAble and the sound buttons first, so the UI changes even when the engine is
     * gone and false is returned.
     */
    fun speakAble(able: Boolean):Boolean {
        audioAble = able
        chgAudioStatus(audioAble)

        if (agoraEngine == null) {
            Log.e(getTag(), "RtcEngine 未初始化")
            return false
        }

        return try {
            // true starts local capture and unmutes the local stream; false mutes it and then
            // stops capture.
            if (able) {
                // 开启音频采集和发送
                agoraEngine!!.enableLocalAudio(true)
                agoraEngine!!.muteLocalAudioStream(false)
                Log.e(getTag(), "已开启本地音频采集和发送（Agora RTC） uid=$rtcUid")
            } else {
                // 停止音频采集和发送
                agoraEngine!!.muteLocalAudioStream(true)
                agoraEngine!!.enableLocalAudio(false)
                Log.e(getTag(), "已关闭本地音频采集和发送（Agora RTC） uid=$rtcUid")
            }
            true
        } catch (e: Exception) {
            Log.e(getTag(), "操作音频失败: ${e.message}")
            e.printStackTrace()
            false
        }
    }

    override fun setListener() {
        findViewById<ImageView>(R.id.iv_setting).visibility = View.VISIBLE

        // 设置到最前面
        findViewById<ImageView>(R.id.iv_setting).bringToFront()
        findViewById<ImageView>(R.id.left_img).bringToFront()

        // 设置按钮
        findViewById<ImageView>(R.id.iv_setting).setOnClickListener{
            // Settings gets the same three extras the playback screens use.
            val intent = Intent(this, SettingActivity::class.java)
            intent.putExtra("ProductId", productId)
            intent.putExtra("DeviceName", deviceName)
            intent.putExtra("UserID", UserID)
            startActivity(intent)
        }
        
        findViewById<ImageView>(R.id.left_img).setOnClickListener{
            onBackPressed()
        }

        findViewById<LinearLayout>(R.id.ll_full).setOnClickListener {
            // Rotation goes through changeScreenOrientation, which also swaps the layouts.
            changeScreenOrientation()
        }
        // 高清流畅切换
        findViewById<TextView>(R.id.tv_video_quality).setOnClickListener(switchVideoQualityListener)
        // 0 selects the high label and super stream, 1 the medium label and high stream; either
        // one restarts the live session.
        findViewById<TextView>(R.id.tv_h_quality).setOnClickListener { chgTextState(0) }
        findViewById<TextView>(R.id.tv_m_quality).setOnClickListener { chgTextState(1) }
        // 截图
        findViewById<LinearLayout>(R.id.ll_screenshot).setOnClickListener {
            snapshot()
        }
        findViewById<ShadowButton>(R.id.full_screenshot).setOnClickListener { snapshot() }
        // 录制
        findViewById<LinearLayout>(R.id.ll_record).setOnClickListener {
            // Posting defers record to a later turn of the main loop.
            Handler().post {
                record()
            }
        }
        findViewById<ShadowButton>(R.id.full_record).setOnClickListener { record() }

        // 通话
        findViewById<LinearLayout>(R.id.layout_call).setOnClickListener {
            Call()
        }
        findViewById<ShadowButton>(R.id.full_call).setOnClickListener { Call() }
        // 音量
        findViewById<LinearLayout>(R.id.ll_sound).setOnClickListener { setVolume() }
        findViewById<ShadowButton>(R.id.full_sound).setOnClickListener { setVolume() }


        // 最大化 全屏
        findViewById<ImageView>(R.id.iv_max_full).setOnClickListener{
            // Maximize stacks every preview at full width in the order preview1, preview2,
            // preview0, preview3 inside a layout_play of h times the channel count; with w = 1080
            // and four channels that is 1080 by 2412, scrolled inside the preview area.
            isMaxFull = !isMaxFull
            if (isMaxFull) { // full
                findViewById<RelativeLayout>(R.id.controller_panel).visibility = View.GONE
                // The visible preview area is the root height minus the bottom panel and 35 dp.
                setViewLayoutParams(findViewById<RelativeLayout>(R.id.layout_video_preview), LinearLayout.LayoutParams.MATCH_PARENT, (maxHeight - bottomViewHeight - ScreenUtil.dp2Px(this, 35f)))
                setViewLayoutParams(findViewById<RelativeLayout>(R.id.layout_play), w, h * SharePreferenceManager.getInstance().getChannelNum(deviceId))

                val params1 = RelativeLayout.LayoutParams(w, h)
                params1.removeRule(RelativeLayout.CENTER_VERTICAL)
                findViewById<MyGlTextureView>(R.id.v_preview1).layoutParams = params1
                findViewById<MyGlTextureView>(R.id.v_preview1).visibility = View.VISIBLE
                findViewById<MyGlTextureView>(R.id.v_preview1).requestLayout()

                val params2 = RelativeLayout.LayoutParams(w, h)
                params2.removeRule(RelativeLayout.CENTER_VERTICAL)
                params2.addRule(RelativeLayout.BELOW, R.id.v_preview1)
                findViewById<MyGlTextureView>(R.id.v_preview2).layoutParams = params2
                findViewById<MyGlTextureView>(R.id.v_preview2).visibility = View.VISIBLE
                findViewById<MyGlTextureView>(R.id.v_preview2).requestLayout()

                val params0 = RelativeLayout.LayoutParams(w, h)
                params0.removeRule(RelativeLayout.CENTER_VERTICAL)
                params0.addRule(RelativeLayout.BELOW, R.id.v_preview2)
                findViewById<MyGlTextureView>(R.id.v_preview0).layoutParams = params0
                findViewById<MyGlTextureView>(R.id.v_preview0).visibility = View.VISIBLE
                findViewById<MyGlTextureView>(R.id.v_preview0).requestLayout()

                if (SharePreferenceManager.getInstance().getChannelNum(deviceId) == 4) {
                    val params3 = RelativeLayout.LayoutParams(w, h)
                    params3.removeRule(RelativeLayout.CENTER_VERTICAL)
                    params3.addRule(RelativeLayout.BELOW, R.id.v_preview0)
                    findViewById<MyGlTextureView>(R.id.v_preview3).layoutParams = params3
                    findViewById<MyGlTextureView>(R.id.v_preview3).visibility = View.VISIBLE
                    findViewById<MyGlTextureView>(R.id.v_preview3).requestLayout()
                }
                findViewById<TextView>(R.id.tv_video_quality).bringToFront()

                // A touch listener returning false lets the scroll view scroll the stacked
                // previews; landscape sets one that consumes touches.
                findViewById<NestedScrollView>(R.id.scrollView).setOnTouchListener { v, event ->
                    false
                }

                findViewById<ImageView>(R.id.iv_max_full).setImageResource(R.drawable.se_up)
            } else { // small
                // Shrinking rebuilds only the three- and four-channel grids; only those layouts
                // show this button.
                if (SharePreferenceManager.getInstance().getChannelNum(deviceId) == 4) {
                    setVerticalScreen4()
                } else if (SharePreferenceManager.getInstance().getChannelNum(deviceId) == 3) {
                    setVerticalScreen3()
                }
                findViewById<ImageView>(R.id.iv_max_full).setImageResource(R.drawable.se_down)

            }

        }
        // 回放
        findViewById<LinearLayout>(R.id.ll_flip).setOnClickListener {
            // Same hand-off as an event click: stop the live stream, keep RTM, then open playback.
            stopLiveForPlayback()
            val intent = Intent(this, VideoPlaybackRTCActivity::class.java)
            intent.putExtra("ProductId", productId)
            intent.putExtra("DeviceName", deviceName)
            intent.putExtra("UserID", UserID)
            startActivity(intent)
        }

        adapter?.setOnItemClicked(onItemVideoClicked)

        // 远近景
        findViewById<Button>(R.id.zoom_add_btn).setOnTouchListener(addOnTouchListener)
        // The full-screen zoom icons share the listeners, and so the timer, of the portrait
        // buttons.
        findViewById<ImageView>(R.id.full_add_zoom).setOnTouchListener(addOnTouchListener)
        findViewById<Button>(R.id.zoom_reduce_btn).setOnTouchListener(reduceOnTouchListener)
        findViewById<ImageView>(R.id.full_reduce_zoom).setOnTouchListener(reduceOnTouchListener)
        // 聚焦
        findViewById<Button>(R.id.bt_focus_futher).setOnTouchListener{ v, event ->
            if (event!!.action == MotionEvent.ACTION_DOWN) {
                // Holding focus-further calls videoUp every 50 ms through the shared onTouchTimer
                // until release.
                findViewById<Button>(R.id.bt_focus_futher).setSelected(true)
                if (onTouchTimer == null) {
                    onTouchTimer = Timer()
                    onTouchTimer!!.schedule(object : TimerTask() {
                        override fun run() {
                            NewVideo.videoNetViewModel.value?.videoUp(deviceId, false, true)
                        }
                    }, 0, 50)
                }
            } else if (event.action == MotionEvent.ACTION_UP) {
                findViewById<Button>(R.id.bt_focus_futher).setSelected(false)
                if (onTouchTimer != null) {
                    onTouchTimer!!.cancel()
                    onTouchTimer = null
                }
            }
            true
        }
        // This listener is replaced by onFocusCloserTouch in the block at the end of setListener.
        findViewById<Button>(R.id.bt_focus_closer).setOnTouchListener { view, event ->
            if (event!!.action == MotionEvent.ACTION_DOWN) {
                findViewById<Button>(R.id.bt_focus_closer).setSelected(true)
                if (onTouchTimer == null) {
                    onTouchTimer = Timer()
                    onTouchTimer!!.schedule(object : TimerTask() {
                        override fun run() {
                            NewVideo.videoNetViewModel.value?.videoUp(deviceId, false, false)
                        }
                    }, 0, 50)
                }
            } else if (event.action == MotionEvent.ACTION_UP) {
                findViewById<Button>(R.id.bt_focus_closer).setSelected(false)
                if (onTouchTimer != null) {
                    onTouchTimer!!.cancel()
                    onTouchTimer = null
                }
            }
            true
        }
        // 播放
        findViewById<ImageButton>(R.id.video_play_ibtn).setOnClickListener {
            // With an engine, the button pauses or resumes all remote audio and video together and
            // flips audioAble, the same flag the sound buttons use; without one it starts the
            // player.
            if (agoraEngine != null) {
                if (audioAble) {
                    // 停止音频播放
                    agoraEngine!!.muteAllRemoteAudioStreams(true)
                    agoraEngine!!.muteAllRemoteVideoStreams(true)
                    findViewById<ImageButton>(R.id.video_play_ibtn).setBackgroundResource(R.drawable.preview_icon_play)
                } else {
                    // 启动音频播放
                    agoraEngine!!.muteAllRemoteAudioStreams(false)
                    agoraEngine!!.muteAllRemoteVideoStreams(false)
                    findViewById<ImageButton>(R.id.video_play_ibtn).setBackgroundResource(R.drawable.preview_icon_pause)
                }
                audioAble = !audioAble
            } else {
                onVideoPlayClick(this, it)
            }
        }
        // 事件按钮点击事件
        findViewById<LinearLayout>(R.id.ll_events).setOnClickListener {
            if (bottomViewType == 1) {
                setBottomVisible(2)
            } else {
                setBottomVisible(1)
            }
        }

        // 云台控制按钮点击事件
        findViewById<LinearLayout>(R.id.ll_ptz).setOnClickListener {
            if (bottomViewType == 0) {
                setBottomVisible(2)
            } else {
                setBottomVisible(0)
            }
        }

        // 更多按钮点击事件
        findViewById<LinearLayout>(R.id.ll_more).setOnClickListener {
            if (bottomViewType == 2) {
                setBottomVisible(3)
            } else {
                setBottomVisible(2)
            }
        }
        // The PTZ panel is the initial bottom panel.
        setBottomVisible(2)

        // 共享按钮点击事件
        findViewById<LinearLayout>(R.id.ll_share).setOnClickListener {
            if (bottomViewType == 2) {
                setBottomVisible(3)
            } else {
                setBottomVisible(2)
            }
        }

        // Tapping the dialog backdrop closes it.
        findViewById<FrameLayout>(R.id.quality_dlg).setOnClickListener {
            findViewById<FrameLayout>(R.id.quality_dlg).visibility = View.GONE
        }

        // 安防设置
        motionDetectList = resources.getStringArray(R.array.MotionDetectSensitivity)
        // Its item listener is replaced at the end of setListener by
        // onFaceDetectSensitivitySelected.
        motionDetectFragment = SelectorDialogFragment(getString(R.string.human_detection), motionDetectList!!.toMutableList())
        motionDetectFragment!!.setOnItemClickListener{ position ->
            NewVideo.videoNetViewModel.value?.setMotionDetectSensitivity(deviceId, position.toString())
        }
        findViewById<RelativeLayout>(R.id.layout_motionDetect).setOnClickListener {
            motionDetectFragment!!.show(supportFragmentManager, SelectorDialogFragment::class.java.simpleName)
        }

        // 流量购买
        findViewById<RelativeLayout>(R.id.layout_traffic_purchase).visibility =
                if (SharePreferenceManager.getInstance().getSupport4G(deviceId) == 1) { View.VISIBLE }
                else { View.GONE }
        // The entry is visible only with stored 4G support 1; this click listener is replaced at
        // the end of setListener.
        findViewById<RelativeLayout>(R.id.layout_traffic_purchase).setOnClickListener {
            TrafficPurchaseWebViewActivity.startMyOwn(this@VideoPreviewRTCActivity, deviceId)
        }

        // 位置
        findViewById<RelativeLayout>(R.id.layout_lbs).visibility =
                if (SharePreferenceManager.getInstance().getLBSSupport(deviceId) == 1) { View.VISIBLE } else { View.GONE }
        // Base station and GPS entries each follow their own stored support flag.
        findViewById<RelativeLayout>(R.id.layout_gps).visibility =
                if (SharePreferenceManager.getInstance().getGPSSupport(deviceId) == 1) { View.VISIBLE } else { View.GONE }
        findViewById<RelativeLayout>(R.id.layout_lbs).setOnClickListener {
            LbsInfoDialog.newInstance().show(supportFragmentManager, LbsInfoDialog.TAG)
        }
        findViewById<RelativeLayout>(R.id.layout_gps).setOnClickListener {
            if (!TextUtils.isEmpty(DataManager.mGPSPosDescription)) {
                MapManager.getInstance().startMap(this)
            }
        }

        // 预置点配置
        findViewById<RelativeLayout>(R.id.layout_preset).setOnClickListener {
            findViewById<androidx.constraintlayout.widget.ConstraintLayout>(R.id.layout_set_preset).visibility = View.VISIBLE
        }
        findViewById<ImageView>(R.id.iv_preset_back).setOnClickListener {
            findViewById<androidx.constraintlayout.widget.ConstraintLayout>(R.id.layout_set_preset).visibility = View.GONE
        }
        findViewById<Button>(R.id.bt_preset_invoke).setOnClickListener {
            findViewById<View>(R.id.loading_gif).visibility = View.VISIBLE
            // CallBackUtils holds single callback slots, so each press overwrites the previous
            // handlers.
            CallBackUtils.callFunSuccess = { _, _ ->
                findViewById<View>(R.id.loading_gif).visibility = View.GONE
            }
            CallBackUtils.callFunError = {
                findViewById<View>(R.id.loading_gif).visibility = View.GONE
            }

            NewVideo.videoNetViewModel.value?.presetPoint(deviceId, findViewById<EditText>(R.id.pre_set_id_et).text.trim().toString())
        }

        // 添加预置点
        findViewById<Button>(R.id.bt_preset_add).setOnClickListener {
            CallBackUtils.callFunSuccess = { _, _ ->
                val address = DeviceManager.getDeviceAddress(deviceId)
                NewVideo.videoNetViewModel.value?.set_noir_preset(deviceId, breathlight, findViewById<EditText>(R.id.pre_set_id_et).text.trim().toString(), address.address)
            }
            NewVideo.videoNetViewModel.value?.add_preset(deviceId, "addPreset", findViewById<EditText>(R.id.pre_set_id_et).text.trim().toString())
        }

        // 以下按钮由各自的 on...Click 处理（替换上面的监听）
        val activity = this
        // Each view below had a listener set earlier; setOnClickListener and setOnTouchListener
        // keep only the last one, so these are the handlers in effect.
        findViewById<LinearLayout>(R.id.ll_events).setOnClickListener { onBottomFirstClick(activity, it) }
        findViewById<LinearLayout>(R.id.ll_ptz).setOnClickListener { onBottomSecondClick(activity, it) }
        findViewById<LinearLayout>(R.id.ll_more).setOnClickListener { onMoreClick(activity, it) }
        findViewById<LinearLayout>(R.id.ll_share).setOnClickListener { onShareClick(activity, it) }
        findViewById<ImageView>(R.id.iv_auto_locate).setOnClickListener { onAutoLocateClick(activity, it) }
        findViewById<Button>(R.id.bt_focus_closer).setOnTouchListener { v, event -> onFocusCloserTouch(activity, v, event) }
        findViewById<RelativeLayout>(R.id.layout_traffic_purchase).setOnClickListener { onTrafficClick(activity, it) }
        findViewById<RelativeLayout>(R.id.layout_lbs).setOnClickListener { onBaseStationLocateClick(activity, it) }
        findViewById<RelativeLayout>(R.id.layout_gps).setOnClickListener { onGpsLocateClick(activity, it) }
        findViewById<RelativeLayout>(R.id.layout_preset).setOnClickListener { onPresetOpenClick(activity, it) }
        findViewById<ImageView>(R.id.iv_preset_back).setOnClickListener { onPresetCloseClick(activity, it) }
        findViewById<Button>(R.id.bt_preset_invoke).setOnClickListener { onPresetFirstActionClick(activity, it) }
        findViewById<Button>(R.id.bt_preset_add).setOnClickListener { onPresetSecondActionClick(activity, it) }
        motionDetectFragment!!.setOnItemClickListener { onFaceDetectSensitivitySelected(activity, it) }
    }

    /**
     * 把本次录像（每个通道一个 MP4）存入相册（Movies）。
     */
    private fun saveVideo() {
        // Missing or empty files are left out, one MP4 per channel that recorded.
        AlbumNativeHelper.downloadFilesToAlbum(this,
            listOfNotNull(filePath0, filePath1, filePath2, filePath3).filter { File(it).length() > 0 })
        show(getString(R.string.video_saved))
    }

    /**
     * Holding the focus button repeats FocusDecreaseTask every 50 ms from the moment of press until
     * release. The null check keeps a repeated ACTION_DOWN from starting a second timer.
     */
    private fun onFocusCloserTouch(activity: VideoPreviewRTCActivity, v: View, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            val btnFocusCloser = activity.findViewById<Button>(R.id.bt_focus_closer)
            btnFocusCloser.isSelected = true
            if (onTouchTimer == null) {
                onTouchTimer = Timer()
                onTouchTimer!!.schedule(FocusDecreaseTask(activity), 0, 50)
            }
        } else if (event.action == MotionEvent.ACTION_UP) {
            // Release stops the repeat and clears the shared timer for the next press.
            val btnFocusCloser = activity.findViewById<Button>(R.id.bt_focus_closer)
            btnFocusCloser.isSelected = false
            if (onTouchTimer != null) {
                onTouchTimer!!.cancel()
                onTouchTimer = null
            }
        }
        return true
    }

    /**
     * Reached only when no engine exists; the play button then hides itself.
     */
    private fun onVideoPlayClick(activity: VideoPreviewRTCActivity, it: View)  {
        activity.startPlayer()
        activity.findViewById<ImageButton>(R.id.video_play_ibtn).setVisibility(View.GONE)
    }

    private fun onBottomFirstClick(activity: VideoPreviewRTCActivity, it: View)  {
        activity.setBottomVisible(1)
    }

    /**
     * Opening PTZ also closes the preset panel.
     */
    private fun onBottomSecondClick(activity: VideoPreviewRTCActivity, it: View)  {
        activity.setBottomVisible(2)
        activity.findViewById<RelativeLayout>(R.id.preset_view).setVisibility(View.GONE)
    }

    private fun onMoreClick(activity: VideoPreviewRTCActivity, it: View)  {
        // The toggle reads the panel's visibility rather than bottomViewType.
        if (activity.findViewById<RelativeLayout>(R.id.layout_more).getVisibility() == View.VISIBLE) {
            activity.setBottomVisible(2)
        } else {
            activity.setBottomVisible(3)
        }
    }

    private fun onShareClick(activity: VideoPreviewRTCActivity, it: View)  {
        // A stored share flag of 1 refuses sharing; otherwise the input dialog asks for a phone
        // number when AppConfig.isChina and an email address otherwise.
        if (SharePreferenceManager.getInstance().getShareDevice(activity.deviceId) == 1) {
            activity.show(activity.resources.getString(R.string.no_permission))
        } else {
            DialogUtil.showShareDiaLog(activity, activity.resources.getString(R.string.device_share),
                (if (AppConfig.isChina) activity.resources.getString(R.string.input_share_phone) else activity.resources.getString(R.string.input_share_email)),
                (if (AppConfig.isChina) InputType.TYPE_CLASS_NUMBER else InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS), PhoneNumberEditListener(activity))
        }
    }

    private fun onQualityDialogClick(activity: VideoPreviewRTCActivity, it: View)  {
        // Closes the quality dialog if it is open.
        if (activity.findViewById<FrameLayout>(R.id.quality_dlg).visibility == View.VISIBLE) {
            activity.findViewById<FrameLayout>(R.id.quality_dlg).visibility = View.GONE
        }
    }

    private fun onFaceDetectSensitivitySelected(activity: VideoPreviewRTCActivity, id : Int)  {
        // 根据通道号判断控制方式
        val data = if (SharePreferenceManager.getInstance().getChannelNum(activity.deviceId) > 1)
            "{\"FaceDetectSensitivity\":[" + id + " ," + id + "]}"
        else
            "{\"FaceDetectSensitivity\":[" + id + "]}"

        // With more than one channel the value is sent twice, for example id 2 gives
        // {"FaceDetectSensitivity":[2 ,2]}, for any count above one.
        HttpRequest.getInstance().controlDevice(
            activity.productId,
            activity.deviceName,
            data,
            SensitivityCallback(activity, id)
        )
    }

    private fun onAutoLocateClick(activity: VideoPreviewRTCActivity, it: View)  {
        // The switch flips before the request is sent, and setMobileTracking stores the value only
        // after the device accepts; onResume reads the stored value back into the switch.
        activity.findViewById<ImageView>(R.id.iv_auto_locate).isSelected =
            !activity.findViewById<ImageView>(R.id.iv_auto_locate).isSelected
        if (activity.findViewById<ImageView>(R.id.iv_auto_locate).isSelected) {
            activity.findViewById<ImageView>(R.id.iv_auto_locate).setImageResource(R.mipmap.switch_open)
        } else {
            activity.findViewById<ImageView>(R.id.iv_auto_locate).setImageResource(R.mipmap.switch_close)
        }
        activity.setMobileTracking(if (activity.findViewById<ImageView>(R.id.iv_auto_locate).isSelected) 1 else 0)
    }

    private fun onTrafficClick(activity: VideoPreviewRTCActivity, it: View)  {
        // Devices with stored 4G switch support open the switch screen; others open a web page.
        if (SharePreferenceManager.getInstance().getSupport4GSwitch(activity.deviceId) == 1) {
            val intent = Intent(activity, Net4GSwitchActivity::class.java)
            intent.putExtra("ProductId", activity.productId)
            intent.putExtra("DeviceName", activity.deviceName)
            activity.startActivity(intent)
        } else {
            // When the stored URL is empty, a built-in purchase page is opened with the device's
            // ICCID as a query parameter; otherwise the stored URL is opened as it is.
            if (SharePreferenceManager.getInstance().getURL(activity.deviceId) == "") {
                val intent = Intent(activity, WebActivity::class.java)
                intent.putExtra("title", activity.getString(R.string.traffic_purchase))
                intent.putExtra(
                    "text",
                    "https://traffic.provider.example/?iccid=${
                        SharePreferenceManager.getInstance().getICCID(
                            activity.deviceId
                        )
                    }"
                )
                activity.startActivity(intent)
            } else {
                val intent = Intent(activity, WebActivity::class.java)
                intent.putExtra("title", activity.getString(R.string.traffic_purchase))
                intent.putExtra(
                    "text",
                    "${SharePreferenceManager.getInstance().getURL(activity.deviceId)}"
                )
                activity.startActivity(intent)
            }
        }
    }

    private fun onBaseStationLocateClick(activity: VideoPreviewRTCActivity, it: View)  {
        // 检查基站定位权限
        if (!VipRightsHelper.hasBasePositioningRight()) {
            // Without the base positioning right the membership page opens instead and no lookup
            // is made.
            activity.openMembershipSubscription()
            return
        }
        
        val cellocationMapper = SharePreferenceManager.getInstance().getCellularInfo(activity.deviceId)
        Log.e("基站查询定位", "原始:${cellocationMapper}")
        // Stored cellular info is parsed and turned into a lookup URL; an empty result shows the
        // retry message.
        val cellocationInfoMap = BaseStationInfoParser.parse(cellocationMapper)
        val builder = BaseStationInfoParser.buildCellocationUrl(cellocationInfoMap)
        if(builder.isNullOrEmpty()) {
            activity.show(activity.resources.getString(R.string.play_failed_retry))
            return
        }
        // 开始定位
        val client = OkHttpClient()
        Log.e("基站查询定位", "${builder}")
        val request = Request.Builder()
                .url(builder)
                .get()
                .build()
        val call = client.newCall(request)
        
        // Enqueued through the Firebase wrapper so the call is traced. OkHttp runs LocationLookupCallback
        // on its own worker thread, not the main thread.
        FirebasePerfOkHttpClient.enqueue(call, LocationLookupCallback(activity))

    }

    private fun onGpsLocateClick(activity: VideoPreviewRTCActivity, it: View)  {
        val gps_info = SharePreferenceManager.getInstance().getGPS_Info(activity.deviceId)
        if (gps_info.isNullOrEmpty()) {
            activity.show(activity.resources.getString(R.string.play_failed_retry))
            return
        }
        val gsp = JSONObject.parseObject(gps_info)
        // Only the latitude key is checked; longitude is read from the longtitude key as stored,
        // then the map chooser opens.
        if (gsp.containsKey("latitude")) {
            activity.lat = gsp.getString("latitude")
            activity.lon = gsp.getString("longtitude")
            activity.mapFragment!!.showAllowingStateLoss(activity.supportFragmentManager, "")
        } else {
            activity.show(activity.resources.getString(R.string.play_failed_retry))
        }
    }

    private fun onPresetOpenClick(activity: VideoPreviewRTCActivity, it: View)  {
        activity.setBottomVisible(2)
        activity.findViewById<RelativeLayout>(R.id.preset_view).visibility = View.VISIBLE
        activity.findViewById<RelativeLayout>(R.id.preset_view).bringToFront()
    }

    private fun onPresetCloseClick(activity: VideoPreviewRTCActivity, it: View)  {
        activity.findViewById<RelativeLayout>(R.id.preset_view).visibility = View.GONE
    }

    private fun onPresetFirstActionClick(activity: VideoPreviewRTCActivity, it: View)  {
        // Non-empty input goes to setPreset with action 0; the second button sends action 1.
        val data = activity.findViewById<EditText>(R.id.et_preset).text.toString()
        if (data.length == 0) {
            activity.show(activity.resources.getString(R.string.input))
            return
        } else {
            activity.setPreset(0, data)
        }
    }

    private fun onPresetSecondActionClick(activity: VideoPreviewRTCActivity, it: View)  {
        val data = activity.findViewById<EditText>(R.id.et_preset).text.toString()
        if (data.length == 0) {
            activity.show(activity.resources.getString(R.string.input))
            return
        } else {
            activity.setPreset(1, data)
        }
    }

    /**
     * Sends PresetPosition with action, the numeric position and name call; data has to parse as
     * an integer. Worked case: setPreset(0, "99") sends action 0, position 99, name call.
     */
    fun setPreset(position: Int, data: String) {
        //控制预制位
        val map = hashMapOf<String, Any>()
        map.put("action", position)
        map.put("position", Integer.parseInt(data))
        map.put("name", "call")
        HttpRequest.getInstance().sendActionId(productId, deviceName, "PresetPosition", JSON.toJSONString(map), object : MyCallback {
            override fun fail(msg: String?, reqCode: Int) {
                show(resources.getString(R.string.restart_dev_failed))
            }

            // Success is shown only for request code 13011 with a successful response; a failure
            // always shows the restart-failed text.
            override fun success(response: BaseResponse, reqCode: Int) {
                if (reqCode == 13011 && response.isSuccess()) {
                    val handler = Handler()
                    handler.post(Runnable {
                        show(resources.getString(R.string.success_set))
                    })
                }
            }
        })
    }

    fun setNight() {
        // 设置夜视模式
        infrarredMode = getResources().getStringArray(R.array.InfrarredMode)
        // Cleared first because setNight runs on every resume.
        nightModelList.clear()
        // 夜视模式
        if (SharePreferenceManager.getInstance().getNightVisionModeShowCtrl(deviceId) == -1) {
            // Stored -1 offers every mode in array order.
            for (i in infrarredMode!!.indices) {
                nightModelList.add(infrarredMode!![i])
            }
        } else {
            // Otherwise the stored value is a bit set read from the lowest bit: bit 0 auto, bit 1
            // coloring, bit 2 infrared, bit 3 black light. Worked case 13 = 1101 in binary,
            // reversed 1011: auto, infrared and black light are on, and the list becomes black
            // light, infrarredMode[1], infrarredMode[2].
            val binaryString =
                Integer.toBinaryString(
                    SharePreferenceManager.getInstance().getNightVisionModeShowCtrl(deviceId)
                )
            val flags = StringBuilder(binaryString).reverse()
            val len = flags.length

            var autoSwith = false
            var coloring = false
            var infrared = false
            var blackLightNight = false
            for (i in 0 until len) {
                if (("" + flags[i]).toInt() == 1) {
                    if (i == 0) {
                        autoSwith = true
                    }
                    if (i == 1) {
                        coloring = true
                    }
                    if (i == 2) {
                        infrared = true
                    }
                    if (i == 3) {
                        blackLightNight = true
                    }
                }
            }

            // Display order differs from bit order: black light, coloring, infrared, then auto.
            if (blackLightNight) {
                nightModelList.add(resources.getString(R.string.black_light_night))
            }

            if (coloring) {
                nightModelList.add(infrarredMode!![0])
            }

            if (infrared) {
                nightModelList.add(infrarredMode!![1])
            }

            if (autoSwith) {
                nightModelList.add(infrarredMode!![2])
            }
        }

        // Stored mode to label: 0 is infrarredMode[2], 1 is [0], 2 is [1], 3 is black light.
        var selectItem = ""
        if (SharePreferenceManager.getInstance().getNightVisionMode(deviceId) == 0)
            selectItem = infrarredMode!![2]

        if (SharePreferenceManager.getInstance().getNightVisionMode(deviceId) == 1)
            selectItem = infrarredMode!![0]

        if (SharePreferenceManager.getInstance().getNightVisionMode(deviceId) == 2)
            selectItem = infrarredMode!![1]

        if (SharePreferenceManager.getInstance().getNightVisionMode(deviceId) == 3)
            selectItem = resources.getString(R.string.black_light_night)

        // Index of that label in the offered list; a mode that is not offered leaves 0.
        var selectMode = 0
        for (i in nightModelList.indices) {
            if (selectItem == nightModelList[i])
                selectMode = i
        }
        // A one-element array so the preselection can be changed after the dialog is built; it is
        // handed to NightModeCallback and read each time the dialog opens.
        val selectValue = intArrayOf(selectMode)
        nightModeFragment =
            SelectorDialogFragment(getString(R.string.night_mode), nightModelList).apply {
                setOnItemClickListener { pos ->
                    var value = 0
                    // The picked label is mapped back to the device value, the inverse of the
                    // table above.
                    if (nightModelList[pos] == infrarredMode!![0]) {
                        value = 1
                    }
                    if (nightModelList[pos] == infrarredMode!![1]) {
                        value = 2
                    }
                    if (nightModelList[pos] == infrarredMode!![2]) {
                        value = 0
                    }
                    if (nightModelList[pos] == this@VideoPreviewRTCActivity.resources.getString(R.string.black_light_night)) {
                        value = 3
                    }
                    // 夜视模式
                    var str = "{\"NightVisionMode\":[" + pos + "]}"
                    // The value is repeated once per channel: three channels with value 2 send
                    // [2,2,2]; one channel or any count outside 2 to 4 sends one element.
                    if (SharePreferenceManager.getInstance().getChannelNum(deviceId) == 2)
                        str = "{\"NightVisionMode\":[" + value + "," + value + "]}"
                    else if (SharePreferenceManager.getInstance().getChannelNum(deviceId) == 3)
                        str =
                            "{\"NightVisionMode\":[" + value + "," + value + "," + value + "]}"
                    else if (SharePreferenceManager.getInstance().getChannelNum(deviceId) == 4)
                        str =
                            "{\"NightVisionMode\":[" + value + "," + value + "," + value + "," + value + "]}"
                    else
                        str = "{\"NightVisionMode\":[" + value + "]}"

                    HttpRequest.getInstance().controlDevice(
                        productId,
                        deviceName,
                        str,
                        NightModeCallback(selectValue, pos, this@VideoPreviewRTCActivity, value)
                    )
                }
            }
        
        findViewById<RelativeLayout>(R.id.item_night).setOnClickListener {
            nightModeFragment!!.showAllowingStateLoss(
                supportFragmentManager,
                "",
                selectValue[0]
            )
        }
        
    }

    fun setFloatBarState() {
        // Landscape only: the title bar toggles, and the quality label and full-screen controls
        // follow its new visibility.
        if (!orientationV) {
            findViewById<RelativeLayout>(R.id.layout_title).visibility =
                if (findViewById<RelativeLayout>(R.id.layout_title).visibility == View.GONE) View.VISIBLE else View.GONE
            findViewById<TextView>(R.id.tv_video_quality).visibility =
                if (findViewById<RelativeLayout>(R.id.layout_title).visibility == View.VISIBLE) View.VISIBLE else View.GONE
            findViewById<RelativeLayout>(R.id.full_screen).visibility =
                if (findViewById<RelativeLayout>(R.id.layout_title).visibility == View.VISIBLE) View.VISIBLE else View.GONE
            findViewById<RelativeLayout>(R.id.layout_title).bringToFront()
            // The timer label follows only while time is non-zero, that is while recording.
            if (time != 0)
                findViewById<TextView>(R.id.tv_timer).visibility =
                    if (findViewById<RelativeLayout>(R.id.layout_title).visibility != View.VISIBLE) View.GONE else View.VISIBLE
        }
    }

    private fun setMobileTracking(position: Int) {
        // Example: position 1 sends {"IntelligentTracking":1}.
        val data = "{\"IntelligentTracking\":" + position + "}"

        HttpRequest.instance.controlDevice(productId, deviceName, data, object : MyCallback{
            override fun success(response: BaseResponse, reqCode: Int) {
                // Only request code 3008 with success stores the value and runs the follow-ups on
                // the main thread.
                if (reqCode == 3008 && response.isSuccess()) {
                    Handler().post {
                        SharePreferenceManager.getInstance().setIntelligentTracking(deviceId, position)

                        // Turning tracking on also sets face detection sensitivity to the same
                        // position when it is stored as 0; that reply is ignored.
                        if (position != 0) {
                            //open intelligent tracking
                            if (SharePreferenceManager.getInstance()
                                    .getFaceDetectSensitivity(deviceId) == 0
                            ) {
                                val data =
                                    "{\"FaceDetectSensitivity\":[" + position + "]}"

                                HttpRequest.instance.controlDevice(
                                    productId,
                                    deviceName,
                                    data,
                                    object : MyCallback {
                                        override fun success(response: BaseResponse, reqCode: Int) {

                                        }

                                        override fun fail(msg: String?, reqCode: Int) {

                                        }

                                    })

                            }


                            // With focus support, turning tracking on calls preset 99 and then
                            // 100; turning it off calls preset 103.
                            if(SharePreferenceManager.getInstance().getFocusSupport(deviceId) == 1){
                                setPreset(0, "99")
                            }

                            if(SharePreferenceManager.getInstance().getFocusSupport(deviceId) == 1){
                                setPreset(0,"100")
                            }
                        } else {
                            if(SharePreferenceManager.getInstance().getFocusSupport(deviceId) == 1){
                                setPreset(0, "103")
                            }
                        }
                    }
                }
            }

            override fun fail(msg: String?, reqCode: Int) {

            }

        })

    }

    private fun Call() {
        // The distance reminder may show instead; then nothing else runs.
        if (com.tencent.iot.explorer.link.kitlink.util.TalkDistanceReminder.showIfNeeded(this@VideoPreviewRTCActivity)) {
            return
        }
        // Only one talk request may be in flight.
        if (pendingTalkCommand != null) {
            show("对讲请求处理中")
            return
        }
        if (isTalking) {
            stopTalking()
        } else {
            startTalking()
        }
    }

    private fun startTalking() {
        if (!checkPermissions(permissions)) {
            requestPermission(permissions)
            return
        }

        // Talk always uses channel 0, which must be joined with a connection, and needs a
        // logged-in RTM client.
        val primarySession = channelSessions[0]
        if (primarySession == null || !primarySession.joined || primarySession.connection == null) {
            show("直播频道尚未连接")
            return
        }
        if (!rtmManager.isLoggedIn()) {
            show("对讲信令尚未连接")
            return
        }

        // audioAble turns true right after the request goes out, before the device answers.
        beginTalkRequest("start_talking", primarySession)
        show("正在开启对讲")
        audioAble = true
        chgAudioStatus(audioAble)
    }

    private fun stopTalking() {
        // Falls back to channel 0 when no talk is active.
        val primarySession = activeTalkSession ?: channelSessions[0]
        if (primarySession == null) {
            resetTalkState()
            return
        }

        // The microphone is stopped and talk state cleared locally first, so sending stops even if
        // the device never answers stop_talking.
        disableTalkAudio(primarySession)
        isTalking = false
        activeTalkSession = null
        setTalkButtonState(false)
        // Without RTM no stop request can be sent, so the page reports the end and returns with
        // audioAble unchanged.
        if (!rtmManager.isLoggedIn()) {
            show("对讲已结束")
            return
        }
        beginTalkRequest("stop_talking", primarySession)
        show("对讲已结束")
        audioAble = false
        chgAudioStatus(audioAble)
    }

    private fun beginTalkRequest(command: String, session: AgoraLiveChannelSession) {
        // Cancelling both jobs keeps an old retry or timeout from acting on the new request.
        talkRetryJob?.cancel()
        talkTimeoutJob?.cancel()

        pendingTalkCommand = command
        // A fresh sequence number per request; retries of the same request reuse it.
        pendingTalkSequence = rtmSequence.incrementAndGet()
        pendingTalkSession = session
        talkRequestStartedAt = System.currentTimeMillis()

        val requestSequence = pendingTalkSequence
        sendTalkRequest(command, session, requestSequence)

        // 10 秒内未收到对应响应则判定请求超时。
        talkTimeoutJob = launch {
            delay(10_000)
            // The timeout fires only if this same request is still pending after 10 s.
            if (pendingTalkCommand == command && pendingTalkSequence == requestSequence) {
                failTalkRequest("对讲请求超时")
            }
        }
    }

    private fun sendTalkRequest(
        command: String,
        session: AgoraLiveChannelSession,
        sequence: Int
    ) {
        // Checked on every send, including retries; either failure ends the request.
        if (!rtmManager.isLoggedIn()) {
            failTalkRequest("对讲信令已断开")
            return
        }
        if (!session.joined || session.connection == null) {
            failTalkRequest("直播频道已断开")
            return
        }

        // Request envelope with version, sequence, command, channel, cname, both uids and empty
        // data; device_uid is set here because this path does not go through SendMsg.
        val message = JSONObject().also {
            it["ver"] = 1
            it["seq"] = sequence
            it["type"] = "request"
            it["cmd"] = command
            it["channel"] = session.channel
            it["channel_name"] = session.cname
            it["rtc_uid"] = session.appUid
            it["device_uid"] = session.targetUid
            it["data"] = JSONObject()
        }.toString()

        Log.e(
            getTag(),
            "发送对讲信令 seq=$sequence cmd=$command channel=${session.channel} channelName=${session.cname} rtcUid=${session.appUid} deviceUid=${session.targetUid}"
        )
        // The trailing callback runs on the UI thread and fails the request only while the same
        // sequence is still pending.
        rtmManager.sendMessage(
            "$productId-$deviceName",
            message
        ) { errorInfo ->
            runOnUiThread {
                if (pendingTalkSequence == sequence) {
                    failTalkRequest("对讲信令发送失败")
                }
            }
        }
    }

    private fun handleTalkResponse(messageText: String) {
        // Anything arriving with no pending request is dropped.
        val command = pendingTalkCommand ?: return
        val session = pendingTalkSession ?: return
        val json = try {
            JSON.parseObject(messageText) ?: return
        } catch (e: Exception) {
            // 非 JSON 消息直接忽略，不影响对讲状态。
            return
        }
        // Only responses count, matched by sequence and by channel.
        if (json.getString("type") != "response") return

        val sequence = json.getIntValue("seq")
        if (sequence != pendingTalkSequence) return
        if (json.getIntValue("channel") != session.channel) return

        val code = json.getIntValue("code")
        Log.e(getTag(), "收到对讲响应 seq=$sequence cmd=$command channel=${session.channel} code=$code")

        // -10001 且请求未超过 10 秒时，延迟 500ms 重发同一请求。
        if (code == -10001 && System.currentTimeMillis() - talkRequestStartedAt < 10_000) {
            talkRetryJob?.cancel()
            talkRetryJob = launch {
                delay(500)
                if (pendingTalkSequence == sequence && pendingTalkCommand == command) {
                    sendTalkRequest(command, session, sequence)
                }
            }
            return
        }

        // The pending state is cleared before acting, so a later duplicate response finds nothing
        // to match.
        clearPendingTalkRequest()
        when (code) {
            // For start_talking, code 0 enables the microphone; for stop_talking, code 0 only
            // clears the pending request because local state was already reset.
            0 -> if (command == "start_talking") {
                if (enableTalkAudio(session)) {
                    isTalking = true
                    activeTalkSession = session
                    setTalkButtonState(true)
                    show("开始对讲")
                } else {
                    setTalkButtonState(false)
                    show("开启对讲失败")
                    // If the microphone cannot be published, the device is told to stop again with
                    // a new sequence number.
                    beginTalkRequest("stop_talking", session)
                }
            }
            -4 -> failTalkRequest("设备正在被其他用户对讲")
            -10003 -> failTalkRequest("对讲身份校验失败")
            -10004 -> failTalkRequest("对讲信令格式错误")
            else -> failTalkRequest("对讲失败：$code")
        }
    }

    private fun enableTalkAudio(session: AgoraLiveChannelSession): Boolean {
        // Needs the engine, its Ex interface and the session's connection; any missing one returns
        // false.
        val engine = agoraEngine ?: return false
        val engineEx = agoraEngineEx ?: return false
        val connection = session.connection ?: return false
        return try {
            // Engine-wide switches come first, then the per-connection publish and unmute; only
            // these two results decide success.
            engine.enableAudio()
            engine.setAudioProfile(1)
            engine.setDefaultAudioRoutetoSpeakerphone(true)
            engine.setEnableSpeakerphone(true)
            engine.enableLocalAudio(true)

            val options = ChannelMediaOptions().apply { publishMicrophoneTrack = true }
            val publishResult = engineEx.updateChannelMediaOptionsEx(options, connection)
            val muteResult = engineEx.muteLocalAudioStreamEx(false, connection)
            engineEx.adjustRecordingSignalVolumeEx(100, connection)

            // A partial success is rolled back so the microphone is not left half enabled.
            if (publishResult != 0 || muteResult != 0) {
                Log.e(getTag(), "发布麦克风失败 update=$publishResult mute=$muteResult")
                disableTalkAudio(session)
                false
            } else {
                Log.e(getTag(), "麦克风已发布 channel=${session.channel} rtcUid=${session.appUid}")
                true
            }
        } catch (e: Exception) {
            Log.e(getTag(), "开启对讲音频失败: ${e.message}")
            disableTalkAudio(session)
            false
        }
    }

    private fun disableTalkAudio(session: AgoraLiveChannelSession) {
        try {
            // Mutes and stops publishing on the talk connection, then stops capture for the whole
            // engine.
            session.connection?.let { connection ->
                agoraEngineEx?.muteLocalAudioStreamEx(true, connection)
                val options = ChannelMediaOptions().apply { publishMicrophoneTrack = false }
                agoraEngineEx?.updateChannelMediaOptionsEx(options, connection)
            }
            // 仅停止麦克风上行，不关闭音频引擎。
            agoraEngine?.enableLocalAudio(false)
        } catch (e: Exception) {
            Log.e(getTag(), "关闭对讲音频失败: ${e.message}")
        }
    }

    /**
     * Worked cases: talking false with audioAble true unmutes every device and sets volume 100;
     * talking, or a muted page, mutes every device and sets volume 0.
     */
    private fun applyTalkRemoteAudioState(talking: Boolean) {
        // 页面静音和对讲时的设备音量静音互相独立，任一条件为 true 都不能恢复远端音频。
        val muteRemote = talking || !audioAble
        channelSessions.values.forEach { session ->
            val connection = session.connection ?: return@forEach
            // Sessions without a target uid are skipped; the target uid is narrowed to the SDK's
            // int form.
            if (session.targetUid > 0) {
                agoraEngineEx?.muteRemoteAudioStreamEx(session.targetUid.toInt(), muteRemote, connection)
            }
        }
        // 远端静音时同时将播放音量降为 0。
        agoraEngine?.adjustPlaybackSignalVolume(if (muteRemote) 0 else 100)
        Log.e(getTag(), "对讲远端音频 ${if (muteRemote) "静音" else "恢复"}")
    }

    private fun failTalkRequest(msg: String) {
        // Read before clearPendingTalkRequest wipes the command. Only a failed start resets talk
        // state; a failed stop had already reset it in stopTalking.
        val isStartTalking = pendingTalkCommand == "start_talking"
        clearPendingTalkRequest()
        if (isStartTalking) {
            isTalking = false
            activeTalkSession = null
            setTalkButtonState(false)
        }
        show(msg)
    }

    private fun clearPendingTalkRequest() {
        // Cancels both jobs and clears every pending field, so late responses and timeouts find
        // nothing to act on.
        talkRetryJob?.cancel()
        talkTimeoutJob?.cancel()
        talkRetryJob = null
        talkTimeoutJob = null
        pendingTalkCommand = null
        pendingTalkSequence = 0
        pendingTalkSession = null
        talkRequestStartedAt = 0L
    }

    private fun resetTalkState() {
        // Stops the microphone if talking, clears pending and active state and unselects both call
        // buttons.
        activeTalkSession?.let {
            disableTalkAudio(it)
        }
        clearPendingTalkRequest()
        isTalking = false
        activeTalkSession = null
        setTalkButtonState(false)
    }

    private fun setTalkButtonState(checked: Boolean) {
        // The portrait and full-screen call buttons always move together.
        findViewById<LinearLayout>(R.id.layout_call).isSelected = checked
        findViewById<ShadowButton>(R.id.full_call).isSelected = checked
    }

    private fun showTimer() {
        // The task runs at once and then every second; the first tick shows 00:00, and each tick
        // then increments time on the timer thread while the label is set on the UI thread.
        if (null == timer) {
            timer = Timer()
        }
        findViewById<TextView>(R.id.tv_timer).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_timer).bringToFront()
        timer!!.schedule(object : TimerTask() {
            override fun run() {
                runOnUiThread {
                    findViewById<TextView>(R.id.tv_timer).text = transformTime(time)
                }
                time++
            }
        }, 0, 1000)
    }

    private fun hideTimer() {
        // Only acts if a timer exists: it resets the counter and hides the label.
        timer?.let {
            timer!!.cancel()
            timer = null
            time = 0
            findViewById<TextView>(R.id.tv_timer).visibility = View.GONE
        }
    }

    /**
     * Formats seconds as mm:ss without an hour field: 5 gives 00:05, 75 gives 01:15 and 3725 gives
     * 62:05.
     */
    private fun transformTime(time: Int): String {
        var result = ""
        if (time >= 60) {
            val minute = time / 60
            val sec = time % 60
            if (minute > 9) result += "${minute}" else result += "0${minute}"
            if (sec > 9) result += ":${sec}" else result += ":0${sec}"
        } else {
            if (time > 9) result += "00:${time}" else result += "00:0${time}"
        }
        return result
    }

    private fun snapshot() {
        // Offline devices take no snapshot.
        if (online == 0) {
            show(resources.getString(R.string.device_offline))
            return
        }
        // Each existing channel's view is captured at its own size and written to the photo folder
        // on the calling thread; a null bitmap is skipped.
        val bitmapFirst: Bitmap? = findViewById<MyGlTextureView>(R.id.v_preview0).bitmap
        bitmapFirst?.let { scanFile(it) }

        if (SharePreferenceManager.getInstance().getChannelNum(deviceId) > 1) {
            val bitmapFirst: Bitmap? = findViewById<MyGlTextureView>(R.id.v_preview1).bitmap
            bitmapFirst?.let { scanFile(it) }
        }
        if (SharePreferenceManager.getInstance().getChannelNum(deviceId) > 2) {
            val bitmapFirst: Bitmap? = findViewById<MyGlTextureView>(R.id.v_preview2).bitmap
            bitmapFirst?.let { scanFile(it) }
        }
        if (SharePreferenceManager.getInstance().getChannelNum(deviceId) > 3) {
            val bitmapFirst: Bitmap? = findViewById<MyGlTextureView>(R.id.v_preview3).bitmap
            bitmapFirst?.let { scanFile(it) }
        }
        // The success toast is shown whatever the individual writes did.
        Toast.makeText(this@VideoPreviewRTCActivity, getString(R.string.capture_successed), Toast.LENGTH_SHORT).show()

    }

    private fun record() {
        // Starting needs an online device, an engine, a registered encoded observer and no save in
        // progress; the same button stops a running recording.
        if (online == 0) {
            show(resources.getString(R.string.device_offline))
            return
        }
        if (agoraEngine == null) {
            show("引擎未初始化")
            return
        }
        if (!encodedFrameObserverReady) {
            show("编码帧监听未就绪")
            return
        }
        if (isStoppingRecording) {
            show("正在保存录像")
            return
        }

        if (!isAnyEncodedRecording()) {
            val saveDir = File(FileUtil.getFilesPath(this@VideoPreviewRTCActivity), "video")
            // Read as (missing and cannot be created) or not a directory; either case refuses
            // recording.
            if (!saveDir.exists() && !saveDir.mkdirs() || !saveDir.isDirectory) {
                show("创建录像目录失败")
                resetRecordState()
                return
            }
            // 根据实际通道数确定录制通道
            val numChannels = SharePreferenceManager.getInstance().getChannelNum(deviceId).coerceAtLeast(1)

            // 为每个通道启动录制
            var startedCount = 0
            val now = System.currentTimeMillis()
            // Paths of an earlier recording are cleared so saveVideo exports only this one; the
            // loop below covers the stored channel count, at least 1, and skips channels without a
            // session.
            filePath0 = null
            filePath1 = null
            filePath2 = null
            filePath3 = null
            for (channel in 0 until numChannels) {
                val session = channelSessions[channel]
                if (session == null) {
                    Log.e(getTag(), "通道${channel} 会话未就绪，跳过录像")
                    continue
                }
                // Per-channel offset keeps the file names of one recording apart
                val timeStamp = when(channel) {
                    // Worked case now = 1 000 000: channel 0 writes 1000200.mp4, channel 1
                    // 1000500.mp4, channel 2 1000700.mp4, channel 3 1000900.mp4; a channel 5 would
                    // write 1001200.mp4.
                    0 -> { now + 200 }
                    1 -> { now + 500 }
                    2 -> { now + 700 }
                    3 -> { now + 900 }
                    else -> { now + 200 + channel * 200L }
                }
                val savePath = File(saveDir, "${timeStamp}.mp4").absolutePath
                when (channel) {
                    0 -> filePath0 = savePath
                    1 -> filePath1 = savePath
                    2 -> filePath2 = savePath
                    3 -> filePath3 = savePath
                }

                val recorder = getOrCreateRecorder(channel)
                // The recorder is prepared again with the current session's cname and target uid
                // so frame routing matches this session.
                recorder.prepareSession(session.cname, session.targetUid)
                if (recorder.start(savePath)) {
                    startedCount++
                    Log.e(getTag(), "通道${channel} 开始录像 cname=${session.cname} uid=${session.targetUid} path=${savePath}")
                } else {
                    Log.e(getTag(), "通道${channel} 录像启动失败")
                }
            }

            // The recording counts as started if at least one channel started; the buttons and
            // timer are shared by all channels.
            if (startedCount > 0) {
                findViewById<LinearLayout>(R.id.ll_record).isSelected = true
                findViewById<ShadowButton>(R.id.full_record).isSelected = true
                showTimer()
                // A key frame is requested at once so recorders waiting for one can begin writing.
                forceKeyframeForRecording()
                show(if (startedCount > 1) "开始录像(${startedCount}路)" else "开始录像")
            } else {
                show("录像启动失败")
                resetRecordState()
            }
        } else {
            stopEncodedRecording(true)
        }
    }

    private fun forceKeyframeForRecording() {
        // The first request goes out at once; the loop then checks every 500 ms, at most 20 times,
        // about 10 s in all, and stops early once nothing records or no recorder waits for a key
        // frame.
        requestDeviceIdrForRecordingChannels()
        idrRetryJob?.cancel()
        idrRetryJob = launch {
            repeat(20) {
                delay(500)
                if (!isAnyEncodedRecording()) {
                    return@launch
                }
                if (!isAnyWaitingForKeyFrame()) {
                    return@launch
                }
                Log.e(getTag(), "录像等待关键帧，重试 IDR (${it + 1}/20)")
                requestDeviceIdrForRecordingChannels()
            }
        }
    }

    private fun requestDeviceIdrForRecordingChannels() {
        // Both stream types are requested for each recording channel; quality only changes the
        // order: standard sends 0 then 1, any other quality sends 1 then 0.
        val isHighStreamMode = currentQuality == QUALITY_STANDARD
        val subStreamType = if (isHighStreamMode) 1 else 0
        val mainStreamType = if (isHighStreamMode) 0 else 1
        // Ask for a key frame on both stream types of every recording channel
        encodedFrameRecorders.forEach { (channel, recorder) ->
            if (!recorder.isRecording()) {
                return@forEach
            }
            val session = channelSessions[channel] ?: return@forEach
            sendDeviceIdrRequest(session, mainStreamType)
            sendDeviceIdrRequest(session, subStreamType)
        }
    }

    private fun requestDeviceIdr() {
        requestDeviceIdrForRecordingChannels()
    }

    private fun sendDeviceIdrRequest(session: AgoraLiveChannelSession, streamType: Int) {
        // One new number serves as both message_id and seq; SendMsg adds the session's device uid
        // before sending.
        val msgId = rtmSequence.incrementAndGet()
        SendMsg("{\"channel\":${session.channel},\"channel_name\":\"${session.cname}\",\"ver\":1,\"rtc_uid\":${session.appUid},\"data\":{\"topic\":\"idr\",\"message_id\":${msgId},\"data\":{\"cmd\":\"request\",\"stream_type\":${streamType}}},\"cmd\":\"custom\",\"type\":\"request\",\"seq\":${msgId}}")
    }

    private fun sendDeviceIdrRequest(streamType: Int) {
        // Channel 0 shortcut; nothing is sent before channel 0 has a session.
        val mainSession = channelSessions[0] ?: return
        sendDeviceIdrRequest(mainSession, streamType)
    }

    private fun resetRecordState() {
        findViewById<LinearLayout>(R.id.ll_record).isSelected = false
        findViewById<ShadowButton>(R.id.full_record).isSelected = false
    }

    private fun stopEncodedRecording(publishToAlbum: Boolean) {
        // Only recorders that are recording are stopped; a second call while a save runs returns
        // at once.
        val activeRecorders = encodedFrameRecorders.entries.filter { it.value.isRecording() }
        if (activeRecorders.isEmpty() || isStoppingRecording) {
            return
        }
        isStoppingRecording = true
        idrRetryJob?.cancel()
        idrRetryJob = null
        resetRecordState()
        hideTimer()

        // Counts stop callbacks; the last one, on whatever thread it runs, posts the result to the
        // UI thread.
        val pendingCount = AtomicInteger(activeRecorders.size)
        val stopResultList = CopyOnWriteArrayList<String>()
        for ((channel, recorder) in activeRecorders) {
            recorder.stop { result ->
                val path = result.file?.takeIf { result.success }?.absolutePath
                // A path counts only when the result reports success and has a file.
                if (path != null) {
                    stopResultList.add(path)
                    Log.e(getTag(), "通道${channel} 录像保存完成 path=$path")
                } else {
                    Log.e(getTag(), "通道${channel} 录像保存失败")
                }
                if (pendingCount.decrementAndGet() == 0) {
                    runOnUiThread {
                        isStoppingRecording = false
                        // stopResultList only decides between the failure message and export;
                        // saveVideo exports filePath0 to filePath3 filtered by file size.
                        if (stopResultList.isEmpty()) {
                            show("录像保存失败")
                        } else if (publishToAlbum) {
                            saveVideo()
                        }
                    }
                }
            }
        }
    }

    fun findPhoneUser(phone: String) {
        // Looks up a user by phone with an empty email field, then invites the found user to this
        // device.
        val map = HashMap<String, String>()
        map["phone"] = phone
        map["email"] = ""
        HTTPHelper.getHttpApiToken().async("/secueye/v1/api/user/find")
            .setBodyPara(JSON.toJSONString(map))
            .setOnResponse { result ->
                if (result == null) {
                    return@setOnResponse
                }
                if (!result.isSuccessful) {
                    if (result.status == 401) {
                        EventBus.getDefault().post(refreshAccessToken())
                    }
                    return@setOnResponse
                }

                if (result.body == null) {
                    return@setOnResponse
                }

                val response = result.body.toString()
                if (response.isNotEmpty()) {
                    val jsonObject = JSON.parseObject(response)
                    val code = jsonObject.get("code") as Int
                    // 200 sends the share invite, 1026 reports no such user, and other codes show
                    // the server message.
                    if (code == 200) {
                        val dataStr = jsonObject.getString("data")
                        val dataJson = JSON.parseObject(dataStr)
                        val userId = dataJson.getString("userId")
                        val instance = HttpRequest.getInstance()
                        instance.sendShareInvite(productId, deviceName, userId, object : MyCallback {
                            override fun success(response: BaseResponse, reqCode: Int) {
                                Log.e("分享设备", JSON.toJSONString(response))
                                val code = response.code
                                // Invite result: 0 shows success, 6016 shows already shared, any
                                // other code asks to try later; messages are posted to the UI
                                // thread.
                                if (code == 0) {
                                    runOnUiThread {
                                        show(phone + getString(R.string.sharing_success))
                                    }
                                } else if (code == 6016) {
                                    runOnUiThread {
                                        show(phone + getString(R.string.sharing_failed) + ":" + resources.getString(R.string.already_shared))
                                    }
                                } else {
                                    runOnUiThread {
                                        show(phone + getString(R.string.sharing_failed) + ":" + resources.getString(R.string.try_later))
                                    }
                                }
                            }

                            override fun fail(msg: String?, reqCode: Int) {
                                Log.e("分享设备异常", msg ?: "")
                            }
                        })
                    } else if (code == 1026) {
                        show(resources.getString(R.string.no_find_user))
                    } else {
                        val msg = jsonObject.get("message") as String
                        show(resources.getString(R.string.sharing_failed) + msg)
                    }
                }
            }
            .setOnException { e ->
                Log.e("发送验证码", e.toString())
            }
            .post()
    }

    internal fun changeZoom(changeValue: Int) {
        // The visible quality label picks stream_type: high label 0, medium label 1, anything else
        // -1.
        val quality: String = findViewById<TextView>(R.id.tv_video_quality).text.toString()
        val videoQuality : Int = if (quality == getString(R.string.video_quality_high_str)) {
            0
        } else if (quality == getString(R.string.video_quality_medium_str)) {
            1
        } else -1

        // Capability order: optical zoom first, electronic zoom second, and only without both does
        // the local preview zoom in or out.
        if (SharePreferenceManager.getInstance().getZoomSupport(deviceId) == 1) {
            if (App.data.accessInfo != null) {
                if (changeValue == 1) {
                    // Optical zoom message on channel 0; seq embeds rtmSequence's current value,
                    // and message_id is 4 here and 0 for electronic zoom.
                    SendMsg("{\"channel\":0,\"channel_name\":\"$rtcChannelName\",\"ver\":1,\"rtc_uid\":$rtcUid,\"data\":{\"topic\":\"zoom\",\"message_id\":4,\"data\":{\"cmd\": \"zoom_in\",\"stream_type\": $videoQuality }},\"cmd\":\"custom\",\"type\":\"request\",\"seq\":$rtmSequence}")
                } else {
                    SendMsg("{\"channel\":0,\"channel_name\":\"$rtcChannelName\",\"ver\":1,\"rtc_uid\":$rtcUid,\"data\":{\"topic\":\"zoom\",\"message_id\":4,\"data\":{\"cmd\": \"zoom_out\",\"stream_type\": $videoQuality }},\"cmd\":\"custom\",\"type\":\"request\",\"seq\":$rtmSequence}")
                }
            }
        } else if (SharePreferenceManager.getInstance().getEZoomSupport(deviceId) == 1){
            if (App.data.accessInfo != null) {
                if (changeValue == 1) {
                    SendMsg("{\"channel\":0,\"channel_name\":\"$rtcChannelName\",\"ver\":1,\"rtc_uid\":$rtcUid,\"data\":{\"topic\":\"ezoom\",\"message_id\":0,\"data\":{\"cmd\": \"zoom_in\",\"stream_type\": $videoQuality }},\"cmd\":\"custom\",\"type\":\"request\",\"seq\":$rtmSequence}")
                } else {
                    SendMsg("{\"channel\":0,\"channel_name\":\"$rtcChannelName\",\"ver\":1,\"rtc_uid\":$rtcUid,\"data\":{\"topic\":\"ezoom\",\"message_id\":0,\"data\":{\"cmd\": \"zoom_out\",\"stream_type\": $videoQuality }},\"cmd\":\"custom\",\"type\":\"request\",\"seq\":$rtmSequence}")
                }
            }
        } else {
            if (changeValue == 1) {
                findViewById<MyGlTextureView>(R.id.v_preview0).addZoom()
            } else {
                findViewById<MyGlTextureView>(R.id.v_preview0).reduceZoom()
            }
        }
    }

    internal fun focus(changeValue: Int) {
        val quality: String = findViewById<TextView>(R.id.tv_video_quality).text.toString()
        val videoQuality : Int = if (quality == getString(R.string.video_quality_high_str)) {
            0
        } else if (quality == getString(R.string.video_quality_medium_str)) {
            1
        } else -1

        // The message carries cmd futher or closer with message_id and seq 4 and no stream type.
        if (App.data.accessInfo != null) {
            if (changeValue == 1) {
                SendMsg("{\"channel\":0,\"channel_name\":\"$rtcChannelName\",\"ver\":1,\"rtc_uid\":${rtcUid},\"data\":{\"topic\":\"focus\",\"message_id\":4,\"data\":{\"cmd\":\"futher\"}},\"cmd\":\"custom\",\"type\":\"request\",\"seq\":4}")
            } else {
                SendMsg("{\"channel\":0,\"channel_name\":\"$rtcChannelName\",\"ver\":1,\"rtc_uid\":${rtcUid},\"data\":{\"topic\":\"focus\",\"message_id\":4,\"data\":{\"cmd\":\"closer\"}},\"cmd\":\"custom\",\"type\":\"request\",\"seq\":4}")
            }
        }
    }

    fun scanFile(bmp: Bitmap) {

        // Snapshots go to the photo folder under the app files path; if it cannot be created the
        // method returns silently.
        val photoPath = FileUtil.getFilesPath(application) +"/photo/"

        val path = File(photoPath)

        if (!path.exists() && !path.mkdirs()) {
            return
        }
        // The file name is the current time in milliseconds.
        val fileName = "${System.currentTimeMillis()}.jpg"
        val file = File(path, fileName)
        try {
            FileOutputStream(file).use { fos ->
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                fos.flush()
            }
            // Posted after each successful write so picture lists can refresh.
            EventBus.getDefault().post(RefreshPicture());
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    fun setBottomVisible(item: Int) {
        // 1 events, 2 PTZ, 3 more; any other value, such as 0, unselects all three tabs and hides
        // all panels.
        bottomViewType = item
        findViewById<LinearLayout>(R.id.ll_events).isSelected = item == 1
        findViewById<LinearLayout>(R.id.ll_ptz).isSelected = item == 2
        findViewById<LinearLayout>(R.id.ll_more).isSelected = item == 3
        findViewById<RelativeLayout>(R.id.layout_events).visibility = if (item == 1) {
            View.VISIBLE
        } else {
            View.GONE
        }
        findViewById<RelativeLayout>(R.id.rl_touch_view_position).visibility = if (item == 2) {
            View.VISIBLE
        } else {
            View.GONE
        }
        findViewById<RelativeLayout>(R.id.layout_more).visibility = if (item == 3) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    override fun chgAudioStatus(audioAble: Boolean) {
        // Both sound buttons follow the flag; without an engine only the buttons change.
        findViewById<LinearLayout>(R.id.ll_sound).isSelected = audioAble
        findViewById<ShadowButton>(R.id.full_sound).isSelected = audioAble
        agoraEngine?.let {
            val volume = if (audioAble) 100 else 0
            it.adjustPlaybackSignalVolume(volume)
            Log.e(getTag(), "播放音量: $volume (${if (audioAble) "有声" else "静音"})")
        }
    }

    private fun setVolume() {
        audioAble = !audioAble
        chgAudioStatus(audioAble)
    }

    private fun changeQualityDlgView() {
        // Highlights the choice matching the current label and stores it as the quality; a label
        // matching neither stores -1 and highlights nothing.
        var videoQuality = -1
        val quality: String = findViewById<TextView>(R.id.tv_video_quality).text.toString()
        if (quality == getString(R.string.video_quality_high_str)) {
            videoQuality = 0
        } else if (quality == getString(R.string.video_quality_medium_str)) {
            videoQuality = 1
        }
        when (videoQuality) {
            0 -> {
                findViewById<TextView>(R.id.tv_h_quality).setTextColor(getResources().getColor(R.color.color_2999ff))
                findViewById<TextView>(R.id.tv_h_quality).setBackgroundResource(R.drawable.bg_select_blue_dark)
                findViewById<TextView>(R.id.tv_m_quality).setTextColor(getResources().getColor(R.color.color_white))
                findViewById<TextView>(R.id.tv_m_quality).setBackground(null)
            }
            1 -> {
                findViewById<TextView>(R.id.tv_h_quality).setTextColor(getResources().getColor(R.color.color_white))
                findViewById<TextView>(R.id.tv_h_quality).setBackground(null)
                findViewById<TextView>(R.id.tv_m_quality).setBackgroundResource(R.drawable.bg_select_blue_dark)
                findViewById<TextView>(R.id.tv_m_quality).setTextColor(getResources().getColor(R.color.color_2999ff))
            }
        }

        SharePreferenceManager.getInstance().setQuality(deviceId, videoQuality)
    }

    override fun chgTextState(value: Int) {
        // A quality change tears the session down fully, RTM included, then restarts and fetches
        // tokens directly, without the low-power wake-up.
        isJoined = false
        finishPlayer()
        when (value) {
            0 -> {
                findViewById<TextView>(R.id.tv_video_quality).setText(R.string.video_quality_high_str)
                currentQuality = QUALITY_SUPER
            }
            1 -> {
                findViewById<TextView>(R.id.tv_video_quality).setText(R.string.video_quality_medium_str)
                currentQuality = QUALITY_HIGH
            }
        }
        // Stored 0 for high and 1 for medium, read back in initView.
        SharePreferenceManager.getInstance().setQuality(deviceId, value)
        findViewById<FrameLayout>(R.id.quality_dlg).visibility = View.GONE
        startPlayer()
        fetchAgoraToken()
    }

    private fun switchOrientation(showVertical: Boolean) {
        // Remote video is unbound from every view before the views move, then bound again by
        // attachAllChannels at the end.
        detachAllChannels()

        // 先将所有视频容器从它们的父布局中移除
        val videoViews = arrayOf(
            findViewById<MyGlTextureView>(R.id.v_preview0),
            findViewById<MyGlTextureView>(R.id.v_preview1),
            findViewById<MyGlTextureView>(R.id.v_preview2),
            findViewById<MyGlTextureView>(R.id.v_preview3)
        )
        // All four views leave their parents and are re-added to layout_play at index 0 in order 0
        // to 3, so v_preview3 ends first and v_preview0 last among them.
        videoViews.forEach { videoView ->
            (videoView.parent as? ViewGroup)?.removeView(videoView)
        }

        val layoutPlay = findViewById<RelativeLayout>(R.id.layout_play)
        val layoutVideoPreview = findViewById<RelativeLayout>(R.id.layout_video_preview)
        val layoutTitle = findViewById<RelativeLayout>(R.id.layout_title)
        val tvVideoQuality = findViewById<TextView>(R.id.tv_video_quality)

        showModel = 0
        if (showVertical) {
            showStateBar()
            layoutPlay.addView(videoViews[0], 0)
            layoutPlay.addView(videoViews[1], 0)
            layoutPlay.addView(videoViews[2], 0)
            layoutPlay.addView(videoViews[3], 0)
            // Portrait: unspecified orientation, the preview block goes back to w by h * 2 below a
            // 35 dp margin, and the quality label returns to the bottom left of the preview.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
            var param = LinearLayout.LayoutParams(w, h * 2)
            param.setMargins(0, DensityUtil.dip2px(this@VideoPreviewRTCActivity, 35f), 0, 0)
            layoutVideoPreview.setLayoutParams(param)
            layoutTitle.setBackgroundColor(7)
            setViewLayoutParams(layoutPlay, w, h * 2)
            layoutTitle.setVisibility(View.VISIBLE)
            findViewById<ImageView>(R.id.iv_setting).setVisibility(View.VISIBLE)
            findViewById<LinearLayout>(R.id.ll_full).setVisibility(View.VISIBLE)
            tvVideoQuality.setVisibility(View.VISIBLE)
            findViewById<RelativeLayout>(R.id.controller_panel).setVisibility(View.VISIBLE)
            findViewById<LinearLayout>(R.id.ll_sound).setVisibility(View.VISIBLE)
            findViewById<RelativeLayout>(R.id.full_screen).setVisibility(View.GONE)
            if (tvVideoQuality.parent != null) {
                val parent = tvVideoQuality.parent as ViewGroup
                parent.removeView(tvVideoQuality)
            }
            layoutVideoPreview.addView(tvVideoQuality)
            tvVideoQuality.requestLayout()
            val params = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE)
            params.setMargins(
                DensityUtil.dip2px(this@VideoPreviewRTCActivity, 8f),
                0,
                0,
                DensityUtil.dip2px(this@VideoPreviewRTCActivity, 5f)
            )
            tvVideoQuality.layoutParams = params

            when (SharePreferenceManager.getInstance().getChannelNum(deviceId)) {
                4 -> setVerticalScreen4()
                3 -> setVerticalScreen3()
                2 -> setVerticalScreen2()
                1 -> setVerticalScreen1()
            }

        } else {
            // In landscape the scroll view consumes every touch after a performClick, so the page
            // does not scroll under the video.
            findViewById<NestedScrollView>(R.id.scrollView).setOnTouchListener { view, event ->
                view.performClick()
                return@setOnTouchListener true
            }
            layoutPlay.addView(videoViews[0], 0)
            layoutPlay.addView(videoViews[1], 0)
            layoutPlay.addView(videoViews[2], 0)
            layoutPlay.addView(videoViews[3], 0)
            hideStateBar()
            // Landscape is requested here as well as in changeScreenOrientation.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
            // In landscape the sides swap: maxHeight becomes the width and w becomes the
            // height.
            var param = LinearLayout.LayoutParams(maxHeight, w)
            param.setMargins(0, 0, 0, 0)
            layoutVideoPreview.setLayoutParams(param)
            setViewLayoutParams(layoutPlay, maxHeight, w)
            // Title bar: width maxHeight * 2 and WRAP_CONTENT height.
            setViewLayoutParams(layoutTitle, maxHeight * 2, -2)
            layoutTitle.setBackgroundResource(R.drawable.bg_gray_transparent)
            layoutTitle.setVisibility(View.GONE)
            findViewById<ImageView>(R.id.iv_setting).setVisibility(View.GONE)
            findViewById<LinearLayout>(R.id.ll_full).setVisibility(View.GONE)
            findViewById<RelativeLayout>(R.id.full_screen).setVisibility(View.GONE)
            findViewById<TextView>(R.id.tv_timer).setVisibility(View.GONE)
            findViewById<ImageView>(R.id.iv_max_full).setVisibility(View.GONE)
            findViewById<LinearLayout>(R.id.ll_sound).setVisibility(View.GONE)
            if (tvVideoQuality.parent != null) {
                val parent = tvVideoQuality.parent as ViewGroup
                parent.removeView(tvVideoQuality)
            }
            layoutTitle.addView(tvVideoQuality)
            tvVideoQuality.requestLayout()
            val params = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE)
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE)
            params.setMargins(0, 0, 0, 0)
            tvVideoQuality.layoutParams = params

            when (SharePreferenceManager.getInstance().getChannelNum(deviceId)) {
                4 -> setHorizontalScreen4()
                3 -> setHorizontalScreen3()
                2 -> setHorizontalScreen2()
                1 -> setHorizontalScreen1()
            }
        }

        // 根据屏幕方向和通道数选择渲染模式
        val layoutType = if (showVertical && SharePreferenceManager.getInstance().getChannelNum(deviceId) == 3) {
            // Passed as the canvas's second argument on rebind: 1 for three channels in portrait,
            // 2 in every other case.
            1
        } else {
            2
        }

        // 重新设置所有通道的视图
        attachAllChannels(layoutType)
        // The joystick is placed again for the new orientation on the next layout pass.
        addControlTouchView()
    }

    private fun detachAllChannels() {
        // Binds each channel's device uid to its view with RENDER_MODE_HIDDEN and a fourth
        // argument 2, replacing the live canvas before the views are moved.
        for (session in channelSessions.values) {
            val previewView = getPreviewViewForChannel(session.channel)
            if (previewView != null) {
                val canvas = VideoCanvas(previewView, VideoCanvas.RENDER_MODE_HIDDEN, session.targetUid.toInt(), 2)
                agoraEngineEx?.setupRemoteVideoEx(canvas, session.connection)
            }
        }
    }

    private fun attachAllChannels(renderMode: Int) {
        // Rebinds every session's device uid to its channel's view; the log records the view's
        // current size and ratio, which may still predate the new layout.
        for (session in channelSessions.values) {
            val previewView = getPreviewViewForChannel(session.channel)
            if (previewView != null) {
                Log.e(
                    tag,
                    "View ${session.channel}: ${previewView.width}x${previewView.height}, ratio=${previewView.width.toFloat() / previewView.height}"
                )
                val canvas = VideoCanvas(previewView, renderMode, session.targetUid.toInt())
                agoraEngineEx?.setupRemoteVideoEx(canvas, session.connection)
            }
        }
    }

    private fun setFourChannelHorizontalFocus(previewView: View) {
        // Worked case maxHeight 2000, w 1080: 1080 / 9 * 9 = 1080 high and 120 * 16 = 1920 wide,
        // which fits in 2000, so the view is 1920 by 1080, centred.
        val (cellWidth, cellHeight) = calculate16By9Cell(maxHeight, w)
        val params = android.widget.RelativeLayout.LayoutParams(cellWidth, cellHeight)
        params.addRule(android.widget.RelativeLayout.CENTER_IN_PARENT, android.widget.RelativeLayout.TRUE)
        previewView.layoutParams = params
        previewView.requestLayout()
    }

    private fun enterFullScreen(channel: Int) {
        // channel indexes the four preview ids directly, so it must be 0 to 3.
        android.util.Log.e(tag, "进入全屏 channel=$channel")

        val previewIds = listOf(
            R.id.v_preview0,
            R.id.v_preview1,
            R.id.v_preview2,
            R.id.v_preview3
        )

        val previewViews = previewIds.map { id ->
            findViewById<MyGlTextureView>(id)
        }

        // 获取目标 view
        val targetPreview = previewViews[channel]

        // 先断开所有
        detachAllChannels()

        // 从父布局中移除所有预览 view
        previewViews.forEach {
            (it.parent as? ViewGroup)?.removeView(it)
        }

        // 创建全屏容器
        val fullScreenContainer = FrameLayout(this).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            setBackgroundColor(Color.BLACK)
        }
        val playLayout = findViewById<RelativeLayout>(R.id.layout_play)
        // The black container goes to index 0 of layout_play and holds only the target view at
        // full size; the other previews stay detached.
        playLayout.addView(fullScreenContainer, 0)

        // 将目标 view 加入全屏容器
        targetPreview?.let {
            fullScreenContainer.addView(
                it,
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            )
            it.visibility = View.VISIBLE
            it.bringToFront()
        }

        // 强制布局刷新
        fullScreenContainer.requestLayout()

        // 布局完成后重新绑定目标通道的远端视频
        findViewById<RelativeLayout>(R.id.layout_play).requestLayout()
        // Rebinding waits for the posted runnable so the view has its new size; a channel without
        // a session binds uid 0 with a null connection.
        fullScreenContainer.post {
            targetPreview?.let { view ->
                android.util.Log.e(tag, "全屏容器: ${fullScreenContainer.width}x${fullScreenContainer.height}")
                android.util.Log.e(tag, "目标View: ${view.width}x${view.height}")

                val session = channelSessions[channel]
                val targetUid = session?.targetUid ?: 0L
                agoraEngineEx?.setupRemoteVideoEx(
                    VideoCanvas(view, VideoCanvas.RENDER_MODE_HIDDEN, targetUid.toInt()),
                    session?.connection
                )
            }
        }
    }

    override fun onPause() {
        super.onPause()
        touchView?.resetView()
        // Leaving the page stops and exports a recording; the live stream keeps running until the
        // app goes to the background or the page closes.
        if (isAnyEncodedRecording()) {
            stopEncodedRecording(true)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAppVisibilityChanged(event: AppVisibilityChanged) {
        // Only the first background event acts; onResume clears the flag and restarts the stream.
        if (!event.isForeground && !isPausedForBackground) {
            // App 退到后台时停止拉流
            isPausedForBackground = true
            // RTM is dropped as well, so the next start logs in again.
            finishPlayer(keepRtmConnection = false)
        }
    }

    /**
     * 预览区加载控制、转动控件
     */
    private fun addControlTouchView() {
        if (touchView == null) {
            touchView = TouchView(this)
        }
        findViewById<LinearLayout>(R.id.ll_ptz).isSelected = true
        // onGlobalLayout places the joystick once the row is laid out and then removes this
        // listener.
        findViewById<LinearLayout>(R.id.rl_touch_view).viewTreeObserver.addOnGlobalLayoutListener(this)
    }

    private fun finishPlayer(keepRtmConnection: Boolean = false) {
        // 使旧的低功耗 postDelayed 链失效
        liveSessionGeneration++
        isLiveRunning = false
        // The generation is raised first so every in-flight token, wake-up and poll callback drops
        // its result; queued polls are removed too.
        lowerHandler.removeCallbacksAndMessages(null)
        isWaitingForLowPowerWake = false
        lowPowerTokenRetryCount = 0
        // Talk is torn down while the engine still exists, since disableTalkAudio needs the
        // connection.
        resetTalkState()
        speakAble(false)
        // Recording stops before the engine is destroyed; export happens when each recorder's stop
        // callback runs.
        if (isAnyEncodedRecording()) {
            stopEncodedRecording(true)
        }

        if (agoraEngine != null) {
            leaveAllChannels()
            // The encoded observer is cleared, then the engine leaves and is destroyed; the next
            // token round builds a new engine through initRtcEngine.
            agoraEngine?.registerVideoEncodedFrameObserver(null)
            encodedFrameObserverReady = false
            agoraEngine!!.leaveChannel()
            RtcEngine.destroy()
            agoraEngine = null
        }

        // Join and fetch flags are reset so the next round is not blocked.
        isJoined = false
        isFetchingAgoraToken = false
        remoteUid = 0
        deviceTargetUid = 0
        remoteChannelName = null
        // Unsubscribes from the last channel 0 cname, which stays in the field afterwards.
        rtcChannelName?.let { rtmManager.unsubscribeChannel(it) }

        // Only playback keeps RTM; background, quality change and destroy log out and destroy the
        // shared manager.
        if (!keepRtmConnection) {
            val manager = rtmManager
            manager.logout { }
            manager.destroy()
        }

        // Ends the HUD loop and releases waiting threads.
        mHandler.removeMessages(MSG_UPDATE_HUD)
        countDownLatchs.clear()
        keepPlayThreadLock?.let { synchronized(it) { (it as java.lang.Object).notify() } }
    }

    /** 为看回放停止直播，保留 RTM 连接 */
    private fun stopLiveForPlayback() {
        // showPlay makes onResume restart the stream 600 ms after the user comes back.
        showPlay = true
        finishPlayer(keepRtmConnection = true)
    }

    override fun onBackPressed() {
        // Back in landscape rotates to portrait instead of leaving the page.
        if (!orientationV) {
            changeScreenOrientation()
            return
        }
        super.onBackPressed()
    }

    protected fun changeScreenOrientation() {
        // The flag flips after the requested orientation is set, and switchOrientation builds the
        // layout for the new value.
        if (orientationV) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        } else {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        orientationV = !orientationV
        switchOrientation(orientationV)
    }

    override fun onDestroy() {
        // Teardown first, then recorders are released and removed; cancel ends the MainScope,
        // including talk and IDR jobs.
        finishPlayer()
        encodedFrameRecorders.values.forEach { it.release() }
        encodedFrameRecorders.clear()
        super.onDestroy()
        volumeChangeObserver?.unregisterReceiver()
        NewVideo.videoNetViewModel.value = null
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        cancel()
    }

    private fun getDeviceStatus(productId: String, block: ((status: Boolean, msg: String) -> Unit)? = null) {
        // 获取设备状态
        val activeLevel = findViewById<android.widget.TextView>(R.id.tv_video_quality).text.toString()
        // The visible quality label picks the quality in the request; a label matching none of the
        // three throws on !!.
        val request = when (activeLevel) {
            getString(R.string.video_quality_high_str) -> "action=inner_define&channel=0&cmd=get_device_st&type=live&quality=super"
            getString(R.string.video_quality_medium_str) -> "action=inner_define&channel=0&cmd=get_device_st&type=live&quality=high"
            getString(R.string.video_quality_low_str) -> "action=inner_define&channel=0&cmd=get_device_st&type=live&quality=standard"
            else -> null
        }!!
        // Synchronous call through XP2P, so it runs off the main thread; checkDeviceState calls it
        // on the IO dispatcher.
        val msg = XP2P.postCommandRequestSync(productId, request.toByteArray(), request.toByteArray().size.toLong(), 2000000)
        var deviceState = false
        var deviceMsg = ""
        // An empty reply invokes nothing; otherwise the first status decides: 0 is normal and the
        // other codes map to error texts.
        if (!TextUtils.isEmpty(msg)) {
            val states = JSONArray.parseArray(msg, DeviceStatus::class.java)
            if (!states.isEmpty()) {
                when (states[0].status) {
                    0 -> deviceMsg = "设备状态正常"
                    404 -> deviceMsg = "设备状态异常, error request message: $msg"
                    405 -> deviceMsg = "设备状态异常, connect number too many: $msg"
                    406 -> deviceMsg = "设备状态异常, current command don't support: $msg"
                    407 -> deviceMsg = "设备状态异常, device process error: $msg"
                    else -> deviceMsg = "设备状态异常, 拒绝请求: $msg"
                }
                deviceState = states[0].status == 0
            } else {
                deviceMsg = "获取设备状态失败"
            }

            block?.invoke(deviceState, deviceMsg)
        }
    }

    override fun eventReady(events: List<ActionRecord>) {
        // 获取回顾事件完成，去展示数据
        if (events.size > 0) {
            // Events are added on the main dispatcher before the adapter is notified.
            launch(Dispatchers.Main) {
                records.addAll(events)
                adapter?.notifyDataSetChanged()
            }

        } else {
            launch(Dispatchers.Main) {
            }
        }
    }

    /**
     *查询设备状态
     */
    private fun checkDeviceState() {
        Log.d(this.tag, "====检测设备状态===")
        // The result is only logged, on the main dispatcher.
        launch(Dispatchers.IO) {
            getDeviceStatus(productId + "/" + deviceName) { isOnline, msg ->
                launch(Dispatchers.Main) {
                    Log.d(tag, "isOnline=$isOnline, $msg")
                }
            }
        }
    }

    override fun onGlobalLayout() {
        // Detached first, since a view can have only one parent.
        touchView!!.setMinimalStyle(orientationV)
        if (touchView!!.parent != null) {
            (touchView!!.parent as ViewGroup).removeView(touchView as View)
        }
        if (orientationV) {
            // Portrait waits until rl_touch_view has a height; the early return leaves the
            // listener registered, so the next layout pass tries again.
            if (findViewById<LinearLayout>(R.id.rl_touch_view).height == 0) {
                return
            }
            // Portrait: pad2 background, 150 dp plus two paddings wide, centred in rl_touch_view.
            touchView!!.model.setBgResId(R.drawable.ui_pic_joystick_right_pad2)
            val padding = resources.getDimensionPixelSize(R.dimen.dimen_10)
            touchView!!.setDefaultSize(padding * 2 + ScreenUtil.dp2Px(this, 150f), padding) //x，y 方向
            val layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            )
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE)
            touchView!!.layoutParams = layoutParams
            findViewById<LinearLayout>(R.id.rl_touch_view).addView(touchView as View)
        } else {
            // Landscape: pad3 background, 120 dp plus two paddings wide, at the bottom of
            // full_screen.
            touchView!!.model.setBgResId(R.drawable.ui_pic_joystick_right_pad3)
            val padding = resources.getDimensionPixelSize(R.dimen.dimen_10)
            touchView!!.setDefaultSize(
                padding * 2 + ScreenUtil.dp2Px(this, 120f),
                padding
            ) //x，y 方向
            val layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            )
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE)
            touchView!!.layoutParams = layoutParams
            findViewById<RelativeLayout>(R.id.full_screen).addView(touchView as View)
        }

        //监听回调
        touchView!!.setListener(object : JoystickTouchViewListener {
            override fun onActionDown() {
            }

            override fun onTouch(xProcess: Float, yProcess: Float) {
                var actionTypeEnum: ActionTypeEnum
                // atan2(y, x) in degrees, from -180 to 180, split into eight 45-degree sectors
                // centred on 0, 45, 90 and so on, with positive yProcess as up. Worked cases: x =
                // 1, y = 1 gives 45, UP_RIGHT; x = 0, y = -1 gives -90, plus 360 is 270, DOWN;
                // -170 plus 360 is 190, LEFT.
                val roteSpan = Math.toDegrees(atan2(yProcess.toDouble(), xProcess.toDouble()))
                var currentAction = ""
                if (roteSpan < 22.5 && roteSpan > -22.5) { //0
                    actionTypeEnum = ActionTypeEnum.RIGHT //右
                } else if (roteSpan >= 22.5 && roteSpan < 67.5) { // 45
                    actionTypeEnum = ActionTypeEnum.UP_RIGHT //上右
                } else if (roteSpan >= 67.5 && roteSpan < 112.5) { // 90
                    actionTypeEnum = ActionTypeEnum.UP //上
                } else if (roteSpan >= 112.5 && roteSpan < 157.5) { // 135
                    actionTypeEnum = ActionTypeEnum.UP_LEFT //上左
                } else if (roteSpan >= 157.5) {  // 180
                    actionTypeEnum = ActionTypeEnum.LEFT //左
                } else if (roteSpan + 360 < 202.5) { // 180
                    actionTypeEnum = ActionTypeEnum.LEFT //左
                } else if (roteSpan + 360 >= 202.5 && roteSpan + 360 < 247.5) { // 225
                    actionTypeEnum = ActionTypeEnum.DOWN_LEFT //下左
                } else if (roteSpan + 360 >= 247.5 && roteSpan + 360 < 292.5) { // 270
                    actionTypeEnum = ActionTypeEnum.DOWN //下
                } else {
                    actionTypeEnum = ActionTypeEnum.DOWN_RIGHT //下右
                }

                // Same direction as before: the running timer keeps sending and nothing restarts.
                if (lastActionTypeEnum != null && lastActionTypeEnum!! == actionTypeEnum) {
                    lastActionTypeEnum = actionTypeEnum
                    return
                }

                if (ptzTimer != null) {
                    ptzTimer?.cancel()
                    ptzTimer = null
                }

                // A new direction sends at once and then every second.
                ptzTimer = Timer()
                ptzTimer?.schedule(PtzTimerTask(actionTypeEnum , currentAction), 0, 1000)
                lastActionTypeEnum = actionTypeEnum
            }

            override fun onActionUp() {


                // Release sends ptz_release_pre on a new thread, then resets the joystick and
                // stops the repeat.
                try {
                        thread {
                            val meg = "{\"channel\":0,\"channel_name\":\"" + rtcChannelName + "\",\"ver\":1,\"rtc_uid\":" + rtcUid +",\"data\":{\"topic\":\"ptz\",\"message_id\":4,\"data\":{\"cmd\":\"ptz_release_pre\"}},\"cmd\":\"custom\",\"type\":\"request\",\"seq\":4}"
                            SendMsg(meg)//通知对方
                        }


                } catch (e: Exception) {
                    e.printStackTrace()
                }
                Log.e("云台", "抬起")
                touchView!!.resetView()

                if (ptzTimer != null) {
                    ptzTimer?.cancel()
                    ptzTimer = null
                }
                lastActionTypeEnum = null
            }

            override fun onReset() {
                // Reset stops the repeat without sending a release.
                if (ptzTimer != null) {
                    ptzTimer?.cancel()
                    ptzTimer = null
                }
                lastActionTypeEnum = null
            }
        })
        // Removed after setup, so the joystick is rebuilt only when addControlTouchView registers
        // the listener again.
        findViewById<LinearLayout>(R.id.rl_touch_view).viewTreeObserver.removeOnGlobalLayoutListener(this)
    }

    //定时发送云台控制指令
    private inner class PtzTimerTask(var actionTypeEnum: ActionTypeEnum, var currentActionStr: String): TimerTask() {

        override fun run() {
            if (null == rtcUid) return

            if (actionTypeEnum == lastActionTypeEnum) {
                currentActionStr = ""
            } else {
                currentActionStr = actionTypeEnum.actionName
            }

            // Straight moves use message_id and seq 1, diagonals 2; every message names channel 0
            // with rtcChannelName and rtcUid.
            val meg: String = when (actionTypeEnum) {
                ActionTypeEnum.DOWN -> "{\"channel\":0,\"channel_name\":\"" + rtcChannelName + "\",\"ver\":1,\"rtc_uid\":" + rtcUid + ",\"data\":{\"topic\":\"ptz\",\"message_id\":1,\"data\":{\"cmd\":\"ptz_down\"}},\"cmd\":\"custom\",\"type\":\"request\",\"seq\":1}"
                ActionTypeEnum.LEFT -> "{\"channel\":0,\"channel_name\":\"" + rtcChannelName + "\",\"ver\":1,\"rtc_uid\":" + rtcUid + ",\"data\":{\"topic\":\"ptz\",\"message_id\":1,\"data\":{\"cmd\":\"ptz_left\"}},\"cmd\":\"custom\",\"type\":\"request\",\"seq\":1}"
                ActionTypeEnum.RIGHT -> "{\"channel\":0,\"channel_name\":\"" + rtcChannelName + "\",\"ver\":1,\"rtc_uid\":" + rtcUid + ",\"data\":{\"topic\":\"ptz\",\"message_id\":1,\"data\":{\"cmd\":\"ptz_right\"}},\"cmd\":\"custom\",\"type\":\"request\",\"seq\":1}"
                ActionTypeEnum.UP -> "{\"channel\":0,\"channel_name\":\"" + rtcChannelName + "\",\"ver\":1,\"rtc_uid\":" + rtcUid + ",\"data\":{\"topic\":\"ptz\",\"message_id\":1,\"data\":{\"cmd\":\"ptz_up\"}},\"cmd\":\"custom\",\"type\":\"request\",\"seq\":1}"
                ActionTypeEnum.DOWN_LEFT -> "{\"channel\":0,\"channel_name\":\"" + rtcChannelName + "\",\"ver\":1,\"rtc_uid\":" + rtcUid + ",\"data\":{\"topic\":\"ptz\",\"message_id\":2,\"data\":{\"cmd\":\"ptz_down_left\"}},\"cmd\":\"custom\",\"type\":\"request\",\"seq\":2}"
                ActionTypeEnum.DOWN_RIGHT -> "{\"channel\":0,\"channel_name\":\"" + rtcChannelName + "\",\"ver\":1,\"rtc_uid\":" + rtcUid + ",\"data\":{\"topic\":\"ptz\",\"message_id\":2,\"data\":{\"cmd\":\"ptz_down_right\"}},\"cmd\":\"custom\",\"type\":\"request\",\"seq\":2}"
                ActionTypeEnum.UP_LEFT -> "{\"channel\":0,\"channel_name\":\"" + rtcChannelName + "\",\"ver\":1,\"rtc_uid\":" + rtcUid + ",\"data\":{\"topic\":\"ptz\",\"message_id\":2,\"data\":{\"cmd\":\"ptz_up_left\"}},\"cmd\":\"custom\",\"type\":\"request\",\"seq\":2}"
                ActionTypeEnum.UP_RIGHT -> "{\"channel\":0,\"channel_name\":\"" + rtcChannelName + "\",\"ver\":1,\"rtc_uid\":" + rtcUid + ",\"data\":{\"topic\":\"ptz\",\"message_id\":2,\"data\":{\"cmd\":\"ptz_up_right\"}},\"cmd\":\"custom\",\"type\":\"request\",\"seq\":2}"
            }

            try {
                // Each tick sends on a new thread; SendMsg adds channel 0's device uid.
                Thread {
                    SendMsg(meg)
                }.start()

            } catch (e: Error) {
                e.printStackTrace()
            }
        }
    }

    internal fun restartService() {

    }

    /**
     * Identity mapping: channel n uses v_preview n and placeholder n. Changing it here moves every
     * view and placeholder lookup at once.
     */
    private fun getUiIndexForChannel(channel: Int): Int {
        return channel
    }

    /**
     * Volume broadcasts are received and ignored.
     */
    override fun onVolumeChanged(volume: Int) {
    }
}

/**
 * Click handler whose click does nothing.
 */
class OnItemVideoClicked : View.OnClickListener {

    override fun onClick(v: View?) {

    }
}
