package com.tencent.iot.explorer.link.kitlink.activity

import android.content.res.Configuration.ORIENTATION_PORTRAIT
import android.media.AudioManager
import android.os.Handler
import android.util.Log
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.tencent.iot.explorer.link.R
import com.tencent.iot.explorer.link.demo.video.playback.cloudPlayback.event.EventView
import com.tencent.iot.explorer.link.kitlink.util.DeleteDevice
import com.tencent.iot.explorer.link.kitlink.util.RefreshBandDeviceList
import com.tencent.iot.explorer.link.kitlink.util.SharePreferenceManager
import com.tencent.iot.explorer.link.kitlink.util.VolumeChangeObserver
import com.tencent.iot.explorer.link.mvp.view.MyGlTextureView
import com.tencent.iot.explorer.link.mvp.view.ShadowButton
import com.tencent.iot.explorer.link.mvp.view.ZoomableTextureView
import io.agora.rtc2.ChannelMediaOptions
import io.agora.rtc2.Constants
import io.agora.rtc2.IAudioFrameObserver
import io.agora.rtc2.IRtcEngineEventHandler
import io.agora.rtc2.RtcConnection
import io.agora.rtc2.RtcEngine
import io.agora.rtc2.RtcEngineConfig
import io.agora.rtc2.RtcEngineEx
import io.agora.rtc2.video.IVideoEncodedFrameObserver
import io.agora.rtc2.video.VideoCanvas
import io.agora.rtc2.video.VideoSubscriptionOptions
import java.nio.ByteBuffer
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class VideoPreviewRTCActivity : BaseActivity(),
    EventView,
    CoroutineScope,
    VolumeChangeObserver.VolumeChangeListener,
    ViewTreeObserver.OnGlobalLayoutListener {

    // ★ 单引擎：只创建一个 RtcEngine，通过 joinChannelEx 同时加入多个频道

    private var agoraEngine: RtcEngine? = null
    private var agoraEngineEx: RtcEngineEx? = null

    /** channel → AgoraLiveChannelSession */
    private val channelSessions = ConcurrentHashMap<Int, AgoraLiveChannelSession>()

    /** remoteSessionKey(cname, uid) → AgoraLiveChannelSession */
    private val uidSessions = ConcurrentHashMap<String, AgoraLiveChannelSession>()

    /** channel → 编码帧录制器 */
    private val encodedFrameRecorders = ConcurrentHashMap<Int, AgoraEncodedFrameRecorder>()

    private val encodedFrameDispatcher: IVideoEncodedFrameObserver
    private val recordingAudioObserver: IAudioFrameObserver

    private var isPausedForBackground = false

    private var isJoined = false

    private var isLiveRunning = false

    private var liveSessionGeneration = 0
    private var remoteUid = 0L

    var deviceId: String? = null
    private var showPlay = false
    private var encodedFrameObserverReady = false
    @Volatile
    private var audioAble = true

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
        // Skips the copy entirely while no recorder is recording.
        if (buffer == null || !isAnyEncodedRecording()) return
        // Work on a duplicate so the caller's buffer position and limit are left unchanged.
        val dup = buffer.duplicate()
        // A buffer already read to its end but holding data is rewound so its bytes are still
        // copied.
        if (!dup.hasRemaining() && dup.limit() > 0) {
            dup.position(0)
        }
        // An empty buffer reaches no recorder.
        if (!dup.hasRemaining()) return
        // One array is handed to every recorder in the fallback loop below, so recorders see the
        // same bytes.
        val pcmBytes = ByteArray(dup.remaining())
        dup.get(pcmBytes)
        if (uid >= 0) {
            // The 32-bit uid is read as unsigned to match the session keys, e.g. -1 becomes
            // 4294967295.
            val unsignedUid = uid.toLong() and 0xFFFFFFFFL
            val session = if (channelId != null)
                uidSessions[remoteSessionKey(channelId, unsignedUid)] else null
            val recorder = session?.let { encodedFrameRecorders[it.channel] }
            if (recorder != null && recorder.isRecording()) {
                recorder.onPcmAudio(pcmBytes, samplesPerChannel, channels, samplesPerSec, renderTimeMs)
                return
            }
        }
        // With no uid match, every recorder that is recording gets the same PCM chunk.
        encodedFrameRecorders.values.forEach { r ->
            if (r.isRecording()) r.onPcmAudio(pcmBytes, samplesPerChannel, channels, samplesPerSec, renderTimeMs)
        }
    }

    private fun isAnyEncodedRecording(): Boolean {
        return encodedFrameRecorders.values.any { it.isRecording() }
    }

    private fun isAnyWaitingForKeyFrame(): Boolean {
        return encodedFrameRecorders.values.any { it.isRecording() && it.isWaitingForKeyFrame() }
    }

    override fun getContentView(): Int {
        return R.layout.activity_video_preview
    }

    override fun onResume() {
        super.onResume()
        findViewById<TextView>(R.id.tv_name).text = SharePreferenceManager.getInstance().getAliasName(deviceId)
        if (isPausedForBackground) {
            isPausedForBackground = false
        }
        if (showPlay || !isLiveRunning) {
            // 延迟后若仍是同一次直播会话且页面仍在前台，重新开流
            val delay = if (showPlay) 600L else 0L
            // A captured generation lets the delayed start be dropped if a new live session began
            // during the delay.
            val session = liveSessionGeneration
            showPlay = false
            Handler().postDelayed({
                if (session != liveSessionGeneration || isPausedForBackground || isFinishing || isDestroyed) {
                    return@postDelayed
                }
                startPlayer()
                wakeUpLowPowerDeviceAndFetchToken()
            }, delay)
        }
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
        setNight()
        if (SharePreferenceManager.getInstance().getFocusSupport(deviceId) == 0) findViewById<LinearLayout>(R.id.layout_focus).visibility = View.GONE
    }

    /**
     * 初始化 RtcEngine（单引擎）
     *
     * 注意：RtcEngine 初始化不绑定任何频道，仅做全局配置。
     */
    private fun initRtcEngine() {
        // Repeat calls keep the first engine.
        if (agoraEngine != null) return

        try {
            setVolumeControlStream(AudioManager.STREAM_MUSIC)
            val config = RtcEngineConfig()
            config.mContext = this
            config.mAppId = "YOUR_AGORA_APP_ID"
            config.mChannelProfile = Constants.CHANNEL_PROFILE_LIVE_BROADCASTING

            val engine = RtcEngine.create(config)
            agoraEngine = engine
            // If the engine is not an RtcEngineEx this stays null, so joinChannelEx below falls
            // back to -1 and no channel is joined.
            agoraEngineEx = engine as? RtcEngineEx
            engine.also {
                it.setClientRole(Constants.CLIENT_ROLE_BROADCASTER)

                it.enableVideo()
                it.enableAudio()
                it.enableLocalAudio(false)
                it.setDefaultAudioRoutetoSpeakerphone(true)
                val ret = it.registerVideoEncodedFrameObserver(encodedFrameDispatcher)
                // Only a return of 0 counts as registered.
                encodedFrameObserverReady = ret == 0
                Log.e(getTag(), "registerVideoEncodedFrameObserver ret=$ret")

                // 注册音频帧观察器
                try {
                    // 16 kHz mono; 1024 samples per callback is 64 ms of audio at 16000 Hz.
                    it.setPlaybackAudioFrameBeforeMixingParameters(16000, 1)
                    // Read-only mode means the observer sees playback audio without altering what
                    // is played.
                    it.setPlaybackAudioFrameParameters(16000, 1, Constants.RAW_AUDIO_FRAME_OP_MODE_READ_ONLY, 1024)
                    val audioRet = it.registerAudioFrameObserver(recordingAudioObserver)
                    Log.e(getTag(), "registerAudioFrameObserver ret=$audioRet")
                } catch (e: Exception) {
                    Log.e(getTag(), "注册音频帧观察者失败: ${e.message}")
                }
            }

            Log.e(getTag(), "RtcEngine 单引擎初始化完成")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Only UI indexes 0 to 3 have a view; any other channel gets null and is not rendered.
     */
    private fun getPreviewViewForChannel(channel: Int): ZoomableTextureView? {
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
        // The refresh event is posted before the page closes.
        EventBus.getDefault().post(RefreshBandDeviceList())
        finish()
    }

    /**
     * 用会话的 token 加入对应频道（同一连接只加入一次）
     */
    private fun joinChannelWithHandler(session: AgoraLiveChannelSession) {
        // Sessions sharing a connection key share one join; if any of them is already joined,
        // nothing is done.
        val sameConnection = channelSessions.values.filter { connectionKey(it) == connectionKey(session) }
        if (sameConnection.any { it.joined }) {
            return
        }

        // Every session on this connection gets the same RtcConnection. Long to Int keeps the low
        // 32 bits, e.g. 3000000000 becomes -1294967296.
        val connection = RtcConnection(session.cname, session.appUid.toInt()).also { conn ->
            sameConnection.forEach { item ->
                item.connection = conn
            }
        }

        val options = ChannelMediaOptions().apply {
            channelProfile = Constants.CHANNEL_PROFILE_LIVE_BROADCASTING
            clientRoleType = Constants.CLIENT_ROLE_BROADCASTER
            // Video arrives only after onUserJoined sets subscription options and unmutes that
            // uid.
            autoSubscribeVideo = false // 手动 setupRemoteVideoEx 精确控制
            autoSubscribeAudio = true
            publishCameraTrack = false
            publishMicrophoneTrack = false
        }

        val channelHandler = createChannelEventHandler(session.cname, session.appUid)

        // A null engine yields -1, which takes the failure branch.
        val code = agoraEngineEx?.joinChannelEx(
            session.token,
            connection,
            options,
            channelHandler
        ) ?: -1

        // Joined flags are set only on ERR_OK, so a failed join can be attempted again.
        if (code == Constants.ERR_OK) {
            sameConnection.forEach { item ->
                item.joined = true
            }
            // Set once any connection has joined.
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
            override fun onJoinChannelSuccess(channel: String, uid: Int, elapsed: Int) {
                val cameras = channelSessions.values
                    .filter { it.cname == cname && it.appUid == appUid }
                    .map { it.channel }.sorted()
                Log.e(getTag(), "镜头${cameras} 加入成功 channel=$channel uid=$uid")
            }

            override fun onUserJoined(uid: Int, elapsed: Int) {
                val mu = uid.toLong() and 0xFFFFFFFFL
                // Users that match no session on this connection are ignored.
                val session = findSession(cname, appUid, uid)
                if (session == null) {
                    Log.e(getTag(), "频道${cname} 忽略非目标用户 uid=$mu")
                    return
                }
                // Only channel 0 updates remoteUid.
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
                    setEncodedFrameOnly(false)
                }
                agoraEngineEx?.setRemoteVideoSubscriptionOptionsEx(uid, subscriptionOptions, session.connection)
                // With no connection on the session, the unmute is skipped.
                session.connection?.let { conn ->
                    agoraEngineEx?.muteRemoteVideoStreamEx(uid, false, conn)
                }

                // ② 在 UI 线程绑定渲染视图
                runOnUiThread {
                    val textureView = getPreviewViewForChannel(session.channel)
                    if (textureView != null) {
                        // The value is passed as VideoCanvas's second argument; 1 is used only for
                        // a three-channel device in portrait, otherwise 3.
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
                        findViewById<LinearLayout>(R.id.ll_sound).isSelected =
                            false
                        findViewById<ShadowButton>(R.id.full_sound).isSelected =
                            false
                        agoraEngine?.adjustPlaybackSignalVolume(0)
                        Log.e(getTag(), "默认静音播放")
                        textureView.bringToFront()
                        textureView.visibility = View.VISIBLE
                    }
                }
            }

            override fun onFirstRemoteVideoFrame(uid: Int, width: Int, height: Int, elapsed: Int) {
                val session = findSession(cname, appUid, uid) ?: return
                Log.e(getTag(), "通道${session.channel} 首帧 ${width}x$height")

                // ① 移除对应通道的 placeholder
                val placeholderView = getPlaceholderIndexForChannel(session.channel)
                removePlaceholder(placeholderView)

                runOnUiThread {
                    findViewById<ProgressBar>(R.id.video_buffering_bar).visibility = View.GONE
                    // AutoSnap runs 500 ms after the first frame.
                    Handler().postDelayed({ AutoSnap() }, 500L)
                }
            }

            /**
             * An unknown uid is logged as channel -1; no state is changed here.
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
}
