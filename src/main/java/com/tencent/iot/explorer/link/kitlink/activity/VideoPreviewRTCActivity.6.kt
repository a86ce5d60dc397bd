package com.tencent.iot.explorer.link.kitlink.activity

import android.os.Handler
import android.util.Log
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ProgressBar

import com.alibaba.fastjson.JSON
import com.ejlchina.okhttps.HttpResult
import com.tencent.iot.explorer.link.R
import com.tencent.iot.explorer.link.T
import com.tencent.iot.explorer.link.core.auth.callback.MyCallback
import com.tencent.iot.explorer.link.core.auth.response.BaseResponse
import com.tencent.iot.explorer.link.demo.video.playback.cloudPlayback.event.EventView
import com.tencent.iot.explorer.link.kitlink.util.HttpRequest
import com.tencent.iot.explorer.link.kitlink.util.RtmClientManager
import com.tencent.iot.explorer.link.kitlink.util.SharePreferenceManager
import com.tencent.iot.explorer.link.kitlink.util.VolumeChangeObserver
import com.tencent.iot.explorer.link.kitlink.util.refreshAccessToken
import com.tencent.iot.explorer.link.retrofit.request.HTTPHelper
import io.agora.rtc2.RtcEngineEx
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope

import org.greenrobot.eventbus.EventBus

class VideoPreviewRTCActivity : BaseActivity(), EventView, CoroutineScope,
    VolumeChangeObserver.VolumeChangeListener, ViewTreeObserver.OnGlobalLayoutListener {

    private val QUALITY_STANDARD: String
    private var currentQuality: String? = null

    private var agoraEngineEx: RtcEngineEx? = null

    private var isJoined = false

    private var isPausedForBackground = false
    private var isLiveRunning = false
    private var liveSessionGeneration = 0
    private var rtcToken: String? = null
    private var rtmToken: String? = null
    private var rtmUid: String? = null

    private var rtcUid: Long = 0

    private var deviceId: String? = null

    private var rtcChannelName: String? = null

    private val channelSessions = ConcurrentHashMap<Int, AgoraLiveChannelSession>()

    private val uidSessions = ConcurrentHashMap<String, AgoraLiveChannelSession>()

    private var lastPolledState = 0
    private var isWaitingForLowPowerWake = false
    private var lowPowerTokenRetryCount = 0

    private var productId: String? = null
    private var deviceName: String? = null

    private var deviceTargetUid: Long = 0L // 设备端目标 UID，用于发送 RTM 消息

    private val rtmManager: RtmClientManager

    // low power
    private val lowerHandler: Handler

    // Handles the Agora token response for one channel of a fetchAgoraToken round
    private fun onAgoraTokenResponse(
        sessionGeneration: Int,
        channel: Int,
        pendingCount: AtomicInteger,
        result: HttpResult?
    ) {
        // Drop replies from an earlier live session or one that arrives after backgrounding. These
        // return before fetchAgoraTokenFinishRequest, so a stale round's pendingCount is never
        // advanced.
        if (sessionGeneration != liveSessionGeneration || isPausedForBackground) return
        if (result == null || result.body == null) {
            Log.e(getTag(), "通道${channel} Token 请求失败: result 为空")
            // Every non-stale outcome, success or failure, must call fetchAgoraTokenFinishRequest
            // exactly once so the round's pendingCount can reach zero.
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
        val code = responseMap["code"] as Int

        if (code == 200) {
            val dataJson = JSON.parseObject(responseMap.getString("data"))
            val channelName = dataJson.getString("cname") ?: ""
            val token = dataJson.getString("token") ?: ""
            val appUid = dataJson.getLongValue("uid")
            val targetUid = dataJson.getLongValue("target_uid")

            // fastjson's getLongValue yields 0 for a missing uid, so an absent uid, name or token
            // counts as an incomplete snapshot and the channel is skipped.
            if (channelName.isEmpty() || token.isEmpty() || appUid == 0L || targetUid == 0L) {
                Log.e(getTag(), "通道${channel} RTC 会话快照不完整")
                fetchAgoraTokenFinishRequest(pendingCount, this, sessionGeneration)
                return
            }
            val channelSession = AgoraLiveChannelSession(
                channel, token, channelName, appUid, targetUid
            )
            channelSessions[channel] = channelSession
            // The same session is indexed by channel number and by channel name plus target uid,
            // so later lookups by either key find one shared object.
            uidSessions[remoteSessionKey(channelName, targetUid)] = channelSession

            // 同步更新单通道变量（供 channel=0 使用）
            if (channel == 0) {
                rtcChannelName = channelName
                rtcToken = token
                rtcUid = appUid
                deviceTargetUid = targetUid
            }

            // 初始化 AgoraEncodedFrameRecorder
            val vRecorder = getOrCreateRecorder(channel)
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
        channel: Int,
        pendingCount: AtomicInteger,
        e: IOException?
    ) {
        if (sessionGeneration != liveSessionGeneration || isPausedForBackground) return
        Log.e(getTag(), "通道${channel} Token 请求异常")
        fetchAgoraTokenFinishRequest(pendingCount, this, sessionGeneration)
    }

    private fun wakeUpLowPowerDeviceAndFetchToken() {
        if (!isLiveRunning || isPausedForBackground || isFinishing || isDestroyed) {
            return
        }

        // Captured before any async call so the WakeUp callbacks can tell whether the live session
        // changed meanwhile.
        val sessionGeneration = liveSessionGeneration
        // Clears pending low-power polling from an earlier wake before a new one starts, and
        // restarts the retry count.
        lowerHandler.removeCallbacksAndMessages(null)
        lowPowerTokenRetryCount = 0

        rtmManager.requestDeviceLogin(productId, deviceName);

        // The RTM login request is sent either way. Only devices marked low-power (value 1) go
        // through WakeUp and polling; others fetch tokens at once.
        if (SharePreferenceManager.getInstance().getLowPowerSupport(deviceId) != 1) {
            isWaitingForLowPowerWake = false
            fetchAgoraToken()
          return
        }

        isWaitingForLowPowerWake = true
        // Baseline state saved before WakeUp, so later polling has a value to compare against.
        lastPolledState = SharePreferenceManager.getInstance().getstate(deviceId)
        Log.e(getTag(), "低功耗唤醒：初始 state=$lastPolledState")

        HttpRequest.getInstance().
                sendActionId(productId, deviceName, "WakeUp", object : MyCallback {
                    override fun fail(msg: String?, reqCode: Int) {
                        runOnUiThread {
                            // Ignored if the session moved on, live stopped, the app went to
                            // background, or the wake was already settled.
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
        HTTPHelper.getHttpApiToken()
                .async("/secueye/v1/api/agora/rtm/token")
                .setOnResponse { result ->
                    if (sessionGeneration != liveSessionGeneration || isPausedForBackground) return@setOnResponse
                    if (result == null) {
                        T.show(resources.getString(R.string.play_failed_retry))
                        return@setOnResponse
                    }

                    if (!result.isSuccessful) {
                        // A 401 only posts a token refresh event; this request is not retried
                        // here.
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
        // Login is skipped while backgrounded, even if the token reply arrived.
        if (isPausedForBackground) return
        setupRtmListeners()
        rtmManager.initAndLogin(
            token = rtmToken!!,
            userId = rtmUid!!,
            onSuccess = {
                Log.d(getTag(), "RTM 登录成功")
                val cn = rtcChannelName
                if (!cn.isNullOrEmpty()) {
                    rtmManager.subscribeChannel(cn)
                }
            },
            onFailure = { err ->
                Log.e(getTag(), "RTM 登录失败: $err")
            }
        )
    }

    private fun setupRtmListeners() {

        rtmManager.setMessageListener { msg ->
            Log.e(getTag(), "接收${msg}")
            runOnUiThread {
                handleTalkResponse(msg)
            }
        }

        rtmManager.setPresenceListener { event ->
            Log.e(getTag(), "receive presence event, user: ${event.publisherId} event: ${event.eventType}\n")
        }

        rtmManager.setConnectionStateListener { chn, state, reason ->
            Log.e(getTag(), "Connection state changed to $state, Reason: $reason\n")
        }
    }

    fun SendMsg(meg: String) {
        // A null result means the message needed a device_uid that is not known yet, so it is
        // dropped.
        val sendMsg = appendDeviceUid(meg) ?: return
        rtmManager.sendMessage(
            channelId = "${productId}-${deviceName}",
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
        // Text that is not a JSON object is sent unchanged.
        val msgObj = try { JSON.parseObject(message) } catch (e: Exception) { return message }
            ?: return message
        // A device_uid is added only to messages carrying channel_name and rtc_uid. A device_uid
        // already present is kept.
        if (msgObj.containsKey("channel_name") && msgObj.containsKey("rtc_uid") && !msgObj.containsKey("device_uid")) {
            // A missing "channel" reads as 0, so the channel 0 session is used. If no session
            // exists for the channel, deviceTargetUid is the fallback.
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
        // Sessions sharing a connection key are grouped so leaveChannelEx is called once per
        // connection, not once per session.
        channelSessions.values
            .filter { it.joined && it.connection != null }
            .groupBy { connectionKey(it) }
            .forEach { (_, sessions) ->
                agoraEngineEx?.leaveChannelEx(sessions.first().connection)
            }
        // Every session is marked left and unrendered, including ones that had no connection.
        channelSessions.values.forEach {
            it.joined = false
            it.rendered = false
        }
        isJoined = false
        Log.e(getTag(), "已离开所有频道")
    }

    private fun requestDeviceIdrForSession(session: AgoraLiveChannelSession) {
        // Without a connection there is no channel to ask for an IDR frame.
        session.connection ?: return
        // Stream type 0 only for standard quality. Any other value, including null, asks for type
        // 1.
        val streamType = if (currentQuality != QUALITY_STANDARD) 1 else 0
        sendDeviceIdrRequest(session, streamType)
        Log.e(getTag(), "发送 channel=${session.channel} IDR 请求")
    }
}
