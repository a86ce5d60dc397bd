package com.tencent.iot.explorer.link.kitlink.activity

import android.Manifest
import android.os.Handler
import android.util.Log
import android.view.View
import android.view.ViewTreeObserver
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.tencent.iot.explorer.link.R
import com.tencent.iot.explorer.link.core.auth.callback.MyCallback
import com.tencent.iot.explorer.link.core.auth.response.BaseResponse
import com.tencent.iot.explorer.link.demo.video.playback.cloudPlayback.event.EventView
import com.tencent.iot.explorer.link.kitlink.util.HttpRequest
import com.tencent.iot.explorer.link.kitlink.util.RtmClientManager
import com.tencent.iot.explorer.link.kitlink.util.SharePreferenceManager
import com.tencent.iot.explorer.link.kitlink.util.VolumeChangeObserver

import io.agora.rtc2.ChannelMediaOptions
import io.agora.rtc2.RtcEngine
import io.agora.rtc2.RtcEngineEx
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class VideoPreviewRTCActivity : BaseActivity(), EventView, CoroutineScope, VolumeChangeObserver.VolumeChangeListener,
    ViewTreeObserver.OnGlobalLayoutListener {

    private var agoraEngine: RtcEngine? = null
    private var agoraEngineEx: RtcEngineEx? = null

    private val rtmManager = RtmClientManager()
    private val channelSessions = ConcurrentHashMap<Int, AgoraLiveChannelSession>()
    private val rtmSequence = AtomicInteger()
    private var activeTalkSession: AgoraLiveChannelSession? = null
    private var isTalking = false
    private var pendingTalkCommand: String? = null
    private var pendingTalkSequence = 0
    private var pendingTalkSession: AgoraLiveChannelSession? = null
    private var talkRequestStartedAt = 0L
    private var talkRetryJob: Job? = null
    private var talkTimeoutJob: Job? = null

    @Volatile
    private var audioAble = true
    private var orientationV = true
    private var productId: String? = null
    private var deviceName: String? = null

    var deviceId: String? = null

    private var time = 0

    fun setFloatBarState() {
        // Only in landscape. The quality and full-screen bars follow the title bar's new
        // visibility, and the timer follows it only once time is non-zero.
        if (!orientationV) {
            findViewById<RelativeLayout>(R.id.layout_title).visibility =
                if (findViewById<RelativeLayout>(R.id.layout_title).visibility == View.GONE) View.VISIBLE else View.GONE
            findViewById<TextView>(R.id.tv_video_quality).visibility =
                if (findViewById<RelativeLayout>(R.id.layout_title).visibility == View.VISIBLE) View.VISIBLE else View.GONE
            findViewById<RelativeLayout>(R.id.full_screen).visibility =
                if (findViewById<RelativeLayout>(R.id.layout_title).visibility == View.VISIBLE) View.VISIBLE else View.GONE
            findViewById<RelativeLayout>(R.id.layout_title).bringToFront()
            if (time != 0)
                findViewById<TextView>(R.id.tv_timer).visibility =
                    if (findViewById<RelativeLayout>(R.id.layout_title).visibility != View.VISIBLE) View.GONE else View.VISIBLE
        }
    }

    private var permissions = arrayOf(
        Manifest.permission.RECORD_AUDIO
    )

    private fun setMobileTracking(position: Int) {
        val data = "{\"IntelligentTracking\":" + position + "}"

        HttpRequest.instance.controlDevice(productId, deviceName, data, object : MyCallback(){
            override fun success(response: BaseResponse, reqCode: Int) {
                // Preferences and follow-up commands run only for reqCode 3008 with a successful
                // response, that is, after the device accepted the change.
                if (reqCode == 3008 && response.isSuccess()) {
                    Handler().post {
                        SharePreferenceManager.getInstance().setIntelligentTracking(deviceId, position)

                        // A position of 0 turns tracking off; any other value turns it on.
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
                                    object : MyCallback() {
                                        override fun success(response: BaseResponse, reqCode: Int) {

                                        }

                                        override fun fail(msg: String?, reqCode: Int) {

                                        }

                                    })

                            }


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
        // When the distance reminder is shown, the tap is consumed and the talk state is left
        // unchanged.
        if (com.tencent.iot.explorer.link.kitlink.util.TalkDistanceReminder.showIfNeeded(this@VideoPreviewRTCActivity)) {
            return
        }
        // Only one talk request may be in flight; taps while a start or stop is pending are
        // rejected, not queued.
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

        // Talk always starts on the session stored under key 0, and it must be joined and have a
        // connection.
        val primarySession = channelSessions[0]
        if (primarySession == null || !primarySession.joined || primarySession.connection == null) {
            show("直播频道尚未连接")
            return
        }
        if (!rtmManager.isLoggedIn) {
            show("对讲信令尚未连接")
            return
        }

        beginTalkRequest("start_talking", primarySession)
        show("正在开启对讲")
        audioAble = true
        chgAudioStatus(audioAble)
    }

    private fun stopTalking() {
        // Prefer the session talk was actually started on; fall back to the primary session if
        // none is recorded.
        val primarySession = activeTalkSession ?: channelSessions[0]
        if (primarySession == null) {
            resetTalkState()
            return
        }

        // The mic and button are turned off before the stop request is sent, so talking ends
        // locally even when RTM is down or the stop request later fails.
        disableTalkAudio(primarySession)
        isTalking = false
        activeTalkSession = null
        setTalkButtonState(false)
        if (!rtmManager.isLoggedIn) {
            show("对讲已结束")
            return
        }
        beginTalkRequest("stop_talking", primarySession)
        show("对讲已结束")
        audioAble = false
        chgAudioStatus(audioAble)
    }

    private fun beginTalkRequest(command: String, session: AgoraLiveChannelSession) {
        // Cancel the timers of any earlier request so they cannot retry or fail the new one.
        talkRetryJob?.cancel()
        talkTimeoutJob?.cancel()

        pendingTalkCommand = command
        // Each new request gets a fresh sequence; retries reuse it, and responses are matched on
        // it.
        pendingTalkSequence = rtmSequence.incrementAndGet()
        pendingTalkSession = session
        talkRequestStartedAt = System.currentTimeMillis()

        // Captured locally because the field is replaced when a newer request begins.
        val requestSequence = pendingTalkSequence
        sendTalkRequest(command, session, requestSequence)

        // 10 秒内未收到对应响应则判定请求超时。
        talkTimeoutJob = launch {
            delay(10_000)
            // Both command and sequence must still match, so a timeout from a superseded request
            // does nothing.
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
        // Checked again on every send because retries run 500 ms later, when RTM or the channel
        // may have dropped.
        if (!rtmManager.isLoggedIn) {
            failTalkRequest("对讲信令已断开")
            return
        }
        if (!session.joined || session.connection == null) {
            failTalkRequest("直播频道已断开")
            return
        }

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
        rtmManager.sendMessage(
            "$productId-$deviceName",
            message
        ) { errorInfo ->
            runOnUiThread {
                // A failure callback for a sequence that is no longer pending is ignored.
                if (pendingTalkSequence == sequence) {
                    failTalkRequest("对讲信令发送失败")
                }
            }
        }
    }

    private fun handleTalkResponse(messageText: String) {
        // Responses that arrive while nothing is pending are dropped.
        val command = pendingTalkCommand ?: return
        val session = pendingTalkSession ?: return
        val json = try {
            JSON.parseObject(messageText) ?: return
        } catch (e: Exception) {
            // 非 JSON 消息直接忽略，不影响对讲状态。
            return
        }
        if (json.getString("type") != "response") return

        val sequence = json.getIntValue("seq")
        // The response must carry the pending sequence and the same channel as the pending
        // session.
        if (sequence != pendingTalkSequence) return
        if (json.getIntValue("channel") != session.channel) return

        val code = json.getIntValue("code")
        Log.e(getTag(), "收到对讲响应 seq=$sequence cmd=$command channel=${session.channel} code=$code")

        // -10001 且请求未超过 10 秒时，延迟 500ms 重发同一请求。
        if (code == -10001 && System.currentTimeMillis() - talkRequestStartedAt < 10_000) {
            // Keep at most one scheduled resend.
            talkRetryJob?.cancel()
            talkRetryJob = launch {
                delay(500)
                if (pendingTalkSequence == sequence && pendingTalkCommand == command) {
                    sendTalkRequest(command, session, sequence)
                }
            }
            return
        }

        // Cleared before acting, so duplicate responses for this sequence are ignored.
        clearPendingTalkRequest()
        when (code) {
            // A successful stop_talking needs nothing more, because stopTalking already turned the
            // mic and UI off.
            0 -> if (command == "start_talking") {
                if (enableTalkAudio(session)) {
                    isTalking = true
                    activeTalkSession = session
                    setTalkButtonState(true)
                    show("开始对讲")
                } else {
                    setTalkButtonState(false)
                    show("开启对讲失败")
                    // The device accepted, but the mic could not be published, so a stop_talking
                    // is sent to release the device side.
                    beginTalkRequest("stop_talking", session)
                }
            }
            -4 -> failTalkRequest("设备正在被其他用户对讲")
            -10003 -> failTalkRequest("对讲身份校验失败")
            -10004 -> failTalkRequest("对讲信令格式错误")
            else -> failTalkRequest("对讲失败：$code")
        }
    }

    /**
     * Returns false instead of throwing when the engine or connection is missing. Every failure
     * after audio was touched turns the mic back off.
     */
    private fun enableTalkAudio(session: AgoraLiveChannelSession): Boolean {
        val engine = agoraEngine ?: return false
        val engineEx = agoraEngineEx ?: return false
        val connection = session.connection ?: return false
        return try {
            engine.enableAudio()
            engine.setAudioProfile(1)
            engine.setDefaultAudioRoutetoSpeakerphone(true)
            engine.setEnableSpeakerphone(true)
            engine.enableLocalAudio(true)

            val options = ChannelMediaOptions().apply { publishMicrophoneTrack = true }
            val publishResult = engineEx.updateChannelMediaOptionsEx(options, connection)
            val muteResult = engineEx.muteLocalAudioStreamEx(false, connection)
            engineEx.adjustRecordingSignalVolumeEx(100, connection)

            // Both calls must return 0 for the mic to count as published.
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
            // Without a connection, only local capture is disabled.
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

    private fun applyTalkRemoteAudioState(talking: Boolean) {
        // 页面静音和对讲时的设备音量静音互相独立，任一条件为 true 都不能恢复远端音频。
        val muteRemote = talking || !audioAble
        channelSessions.values.forEach { session ->
            val connection = session.connection ?: return@forEach
            // Sessions without a positive device uid are skipped; the uid is narrowed to Int for
            // the engine call.
            if (session.targetUid > 0) {
                agoraEngineEx?.muteRemoteAudioStreamEx(session.targetUid.toInt(), muteRemote, connection)
            }
        }
        // 远端静音时同时将播放音量降为 0。
        agoraEngine?.adjustPlaybackSignalVolume(if (muteRemote) 0 else 100)
        Log.e(getTag(), "对讲远端音频 ${if (muteRemote) "静音" else "恢复"}")
    }

}
