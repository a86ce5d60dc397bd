/*
 * Wraps one shared RTM client in a process-wide singleton that tracks login state, subscribed
 * channels and three optional listener callbacks. Callers run initAndLogin first. Until login
 * succeeds, subscribeChannel and sendMessage log and return without calling either callback.
 * Client events pass through the listener from createEventListener, which forwards them to the
 * current listeners. When the connection drops or fails, that listener clears the login and
 * subscription state. When a sent message fails because the receiver is offline, the target
 * identifier is split and requestDeviceLogin asks the backend to prompt that device to log in,
 * throttled per device.
 */
package com.tencent.iot.explorer.link.kitlink.util

import android.os.SystemClock
import android.util.Log

import com.tencent.iot.explorer.link.core.auth.callback.MyCallback
import com.tencent.iot.explorer.link.core.auth.response.BaseResponse

import io.agora.rtm.ErrorInfo
import io.agora.rtm.MessageEvent
import io.agora.rtm.PresenceEvent
import io.agora.rtm.PublishOptions
import io.agora.rtm.ResultCallback
import io.agora.rtm.RtmClient
import io.agora.rtm.RtmConfig
import io.agora.rtm.RtmConstants
import io.agora.rtm.RtmEventListener
import io.agora.rtm.SubscribeOptions

import java.util.Collections
import java.util.concurrent.ConcurrentHashMap

/**
 * RTM Client 管理工具类
 * 统一管理 RTM 的初始化、登录和频道订阅
 */
class RtmClientManager private constructor() {

    companion object {
        private const val TAG = "RtmClientManager"

        @Volatile
        private var instance: RtmClientManager? = null

        /**
         * Double-checked locking. The volatile read skips the lock once an instance exists. The
         * second null check inside synchronized stops two racing threads from each constructing
         * one.
         */
        fun getInstance(): RtmClientManager {
            return instance ?: synchronized(this) {
                instance ?: RtmClientManager().also {
                    instance = it
                }
            }
        }
    }

    /**
     * Replaced on each fresh login and set to null only by destroy. Other methods read it without
     * locking, so each null-checks it before use.
     */
    private var mRtmClient: RtmClient? = null
    private var rtmToken: String? = null
    private var rtmUid: String? = null

    // 已订阅的频道
    private val subscribedChannels: MutableSet<String> = Collections.synchronizedSet(mutableSetOf())

    // 请求设备登录节流：设备标识 -> 上次请求时间
    private val deviceLoginRequests = ConcurrentHashMap<String, Long>()

    /**
     * Volatile because it is written from SDK result callbacks and connection events, which may
     * run on other threads than the caller's. Only a successful login sets it true.
     */
    @Volatile
    private var isLoggedin = false

    // 消息监听回调
    private var messageListener: ((String) -> Unit)? = null

    // 存在事件回调
    private var presenceListener: ((PresenceEvent) -> Unit)? = null

    // 连接状态回调
    private var connectionStateListener: ((String, RtmConstants.RtmConnectionState, RtmConstants.RtmConnectionChangeReason) -> Unit)? = null

    /**
     * 初始化并登录 RTM
     * @param token RTM token
     * @param uid RTM uid
     * @param onSuccess 成功回调
     * @param onFailure 失败回调
     */
    fun initAndLogin(
        token: String,
        uid: String,
        onSuccess: (() -> Unit)? = null,
        onFailure: ((ErrorInfo) -> Unit)? = null
    ) {
        // Token and uid are stored before the early return below, so they always hold the latest
        // arguments.
        rtmToken = token
        rtmUid = uid

        // 已经登录，直接返回
        if (isLoggedin && mRtmClient != null) {
            // An existing login is reused as it is, even if this call passes a different uid or
            // token.
            Log.d(TAG, "RTM 已登录，跳过重复登录")
            onSuccess?.invoke()
            return
        }

        // 创建 RTM Client
        try {
            val appId = "YOUR_AGORA_APP_ID"
            // The listener is built before the client so it can go into the config. Its callbacks
            // read this manager's listener fields when each event arrives, not when the listener
            // is built.
            val eventListener = createEventListener()

            // A new client is created on every call that is not already logged in; any previous
            // client is released first.
            if (mRtmClient != null) {
                mRtmClient = null
                RtmClient.release()
            }
            mRtmClient = RtmClient.create(
                RtmConfig.Builder(appId, uid)
                    .eventListener(eventListener)
                    .build()
            )
        } catch (e: Exception) {
            Log.e(TAG, "创建 RTM Client 失败: ${e.message}")
            // When client creation throws, the method returns here and login is not attempted.
            return
        }

        // 登录 RTM
        mRtmClient?.login(token, object : ResultCallback<Void?> {
            override fun onSuccess(responseInfo: Void?) {
                Log.d(TAG, "RTM 登录成功")
                isLoggedin = true
                onSuccess?.invoke()
            }

            override fun onFailure(errorInfo: ErrorInfo) {
                Log.e(TAG, "RTM 登录失败: $errorInfo")
                isLoggedin = false
                onFailure?.invoke(errorInfo)
            }
        }) ?: Log.e(TAG, "RTM Client 为空")
    }

    /**
     * 订阅频道
     * @param channelName 频道名称
     * @param onSuccess 成功回调
     * @param onFailure 失败回调
     */
    fun subscribeChannel(
        channelName: String,
        onSuccess: (() -> Unit)? = null,
        onFailure: ((ErrorInfo) -> Unit)? = null
    ) {
        if (mRtmClient == null) {
            Log.e(TAG, "RTM Client 未初始化")
            return
        }

        // Subscribing requires a completed login, not just a created client.
        if (!isLoggedin) {
            Log.e(TAG, "RTM 未登录，无法订阅")
            return
        }

        // 避免重复订阅
        if (subscribedChannels.contains(channelName)) {
            Log.d(TAG, "频道 $channelName 已订阅，跳过")
            onSuccess?.invoke()
            return
        }

        val subscribeOptions = SubscribeOptions().apply {
            withMessage = true
        }

        mRtmClient?.subscribe(channelName, subscribeOptions, object : ResultCallback<Void?> {
            override fun onSuccess(responseInfo: Void?) {
                Log.d(TAG, "订阅频道成功: $channelName")
                // The set is updated only after the SDK confirms, so a failed subscribe leaves no
                // entry and can be retried.
                subscribedChannels.add(channelName)
                onSuccess?.invoke()
            }

            override fun onFailure(errorInfo: ErrorInfo) {
                Log.e(TAG, "订阅频道失败: $channelName, error: $errorInfo")
                onFailure?.invoke(errorInfo)
            }
        })
    }

    /**
     * 发送消息到设备频道
     * @param deviceId 设备标识（productId-deviceName）
     * @param message 消息内容
     * @param onSuccess 成功回调
     * @param onFailure 失败回调
     */
    fun sendMessage(
        deviceId: String,
        message: String,
        onSuccess: (() -> Unit)? = null,
        onFailure: ((ErrorInfo) -> Unit)? = null
    ) {
        if (mRtmClient == null) {
            Log.e(TAG, "RTM Client 未初始化")
            return
        }

        if (!isLoggedin) {
            Log.e(TAG, "RTM 未登录，无法发送消息")
            return
        }

        val publishOptions = PublishOptions().apply {
            // 使用 USER 类型发送点对点消息
            channelType = RtmConstants.RtmChannelType.USER
            // 设置 customType 为 "control"
            customType = "control"
        }

        // 使用 deviceId 作为 UID 发送消息
        mRtmClient?.publish(deviceId, message, publishOptions, object : ResultCallback<Void?> {
            override fun onSuccess(responseInfo: Void?) {
                Log.d(TAG, "消息发送成功: $message")
                onSuccess?.invoke()
            }

            override fun onFailure(errorInfo: ErrorInfo) {
                Log.e(TAG, "消息发送失败: $errorInfo")

                // 处理 CHANNEL_RECEIVER_OFFLINE 错误：通知设备登录 RTM
                val errorString = errorInfo.toString()
                // The error is matched by searching its string form, so this branch relies on
                // ErrorInfo.toString containing that name.
                if (errorString.contains("CHANNEL_RECEIVER_OFFLINE")) {
                    // With limit = 2 the split happens only at the first hyphen. For example,
                    // "ABC-dev-01" gives productId "ABC" and deviceName "dev-01". An id with no
                    // hyphen gives one part, so no login request is made.
                    val parts = deviceId.split("-", limit = 2)
                    if (parts.size == 2) {
                        requestDeviceLogin(parts[0], parts[1])
                    }
                }

                // The caller's failure callback still fires after the login request is started.
                // The message itself is not resent.
                onFailure?.invoke(errorInfo)
            }
        })
    }

    /**
     * 请求设备登录 RTM
     * 节流机制：5秒内不重复请求同一设备
     */
    fun requestDeviceLogin(productId: String, deviceName: String) {
        // Blank parts would build an id such as "-name", so they are rejected before any
        // throttling entry is written.
        if (productId.isBlank() || deviceName.isBlank()) return

        val deviceId = "$productId-$deviceName"
        // elapsedRealtime is monotonic and keeps counting during sleep, so wall-clock changes do
        // not move the throttle window.
        val now = SystemClock.elapsedRealtime()

        // Check and update share one lock, so two concurrent callers for the same device cannot
        // both pass. Example: a request at 10000 ms blocks others until 15000 ms. A call at 14999
        // ms returns, while one at 15000 ms proceeds (15000 - 10000 is not below 5000) and records
        // 15000.
        synchronized(deviceLoginRequests) {
            val lastRequestedAt = deviceLoginRequests[deviceId]
            if (lastRequestedAt != null && now - lastRequestedAt < 5000L) {
                return
            }
            // The time is recorded before the HTTP call, so a failed call still blocks retries for
            // the rest of the window. Entries are never removed from the map.
            deviceLoginRequests[deviceId] = now
        }

        // Sends the "LoginRtm" action for this product and device with an empty payload. Both
        // outcomes are only logged.
        HttpRequest.getInstance().sendActionId(
            productId, deviceName, "LoginRtm", "",
            object : MyCallback {
                override fun fail(msg: String?, reqCode: Int) {
                    Log.e(TAG, "设备 RTM 登录通知发送失败: $reqCode")
                }

                override fun success(response: BaseResponse, reqCode: Int) {
                    Log.d(TAG, "设备 RTM 登录通知结果: ${response.isSuccess}")
                }
            }
        )
    }

    /**
     * 取消订阅频道
     */
    fun unsubscribeChannel(
        channelName: String,
        onSuccess: (() -> Unit)? = null,
        onFailure: ((ErrorInfo) -> Unit)? = null
    ) {
        // Unlike subscribe, unsubscribing does not check the login flag, only that a client
        // exists.
        if (mRtmClient == null) {
            Log.e(TAG, "RTM Client 未初始化")
            return
        }

        // 避免重复取消订阅
        if (!subscribedChannels.contains(channelName)) {
            Log.d(TAG, "频道 $channelName 未订阅，无需取消")
            onSuccess?.invoke()
            return
        }

        mRtmClient?.unsubscribe(channelName, object : ResultCallback<Void?> {
            override fun onSuccess(responseInfo: Void?) {
                Log.d(TAG, "取消订阅成功: $channelName")
                subscribedChannels.remove(channelName)
                onSuccess?.invoke()
            }

            override fun onFailure(errorInfo: ErrorInfo) {
                Log.e(TAG, "取消订阅失败: $channelName, error: $errorInfo")
                onFailure?.invoke(errorInfo)
            }
        })
    }

    /**
     * 登出 RTM
     */
    fun logout(
        onSuccess: (() -> Unit)? = null,
        onFailure: ((ErrorInfo) -> Unit)? = null
    ) {
        // The client is captured so the async callback can compare it with whichever client is
        // current when logout completes.
        val clientToLogout = mRtmClient
        if (clientToLogout == null) {
            Log.d(TAG, "RTM Client 为空，无需登出")
            onSuccess?.invoke()
            return
        }

        if (!isLoggedin) {
            Log.d(TAG, "RTM 未登录，无需登出")
            onSuccess?.invoke()
            return
        }

        // Logout keeps mRtmClient. A later initAndLogin sees the flag false, so it releases this
        // client and creates a new one.
        clientToLogout.logout(object : ResultCallback<Void?> {
            override fun onSuccess(responseInfo: Void?) {
                Log.d(TAG, "RTM 登出成功")
                // 仅当登出的仍是当前 Client 时才重置状态
                if (mRtmClient === clientToLogout) {
                    isLoggedin = false
                    subscribedChannels.clear()
                }
                onSuccess?.invoke()
            }

            override fun onFailure(errorInfo: ErrorInfo) {
                Log.e(TAG, "RTM 登出失败: $errorInfo")
                onFailure?.invoke(errorInfo)
            }
        })
    }

    /**
     * 完全销毁 RTM Client
     */
    fun destroy() {
        // Does nothing when no client exists, so listeners set before the first login survive a
        // call to destroy.
        if (mRtmClient != null) {
            try {
                RtmClient.release()
                Log.d(TAG, "RTM Client 已释放")
            } catch (e: Exception) {
                Log.e(TAG, "释放 RTM Client 失败: ${e.message}")
            }
            // State is reset even if release threw, so the next initAndLogin always builds a new
            // client.
            mRtmClient = null
            isLoggedin = false
            subscribedChannels.clear()
            messageListener = null
            presenceListener = null
            connectionStateListener = null
        }
    }

    /**
     * 检查频道是否已订阅
     */
    fun isChannelSubscribed(channelName: String): Boolean {
        // Reads only the local set. After a disconnect it returns false even though no unsubscribe
        // was sent.
        return subscribedChannels.contains(channelName)
    }

    /**
     * 创建事件监听器
     */
    private fun createEventListener(): RtmEventListener {
        return object : RtmEventListener {
            override fun onMessageEvent(event: MessageEvent) {
                // Treats the payload as a byte array and decodes it as UTF-8 before handing the
                // text to the message listener.
                val message = String(event.message.data as ByteArray, Charsets.UTF_8)
                Log.d(TAG, "收到消息: $message")
                messageListener?.invoke(message)
            }

            override fun onPresenceEvent(event: PresenceEvent) {
                Log.d(TAG, "收到存在事件: user=${event.publisherId}, event=${event.eventType}")
                presenceListener?.invoke(event)
            }

            // 连接状态变化
            override fun onConnectionStateChanged(
                channelName: String,
                state: RtmConstants.RtmConnectionState,
                reason: RtmConstants.RtmConnectionChangeReason
            ) {
                Log.d(TAG, "连接状态变化: channel=$channelName, state=$state, reason=$reason")
                // 通知连接状态监听器
                connectionStateListener?.invoke(channelName, state, reason)
                
                // Only these two states clear the flag and set; all other states leave them as
                // they are. After a clear, subscribe and send refuse to run until initAndLogin
                // creates and logs in a new client.
                if (state == RtmConstants.RtmConnectionState.DISCONNECTED ||
                    state == RtmConstants.RtmConnectionState.FAILED) {
                    isLoggedin = false
                    subscribedChannels.clear()
                }
            }
        }
    }

    fun getRtmClient(): RtmClient? = mRtmClient

    /**
     * Requires both the flag and a client, so it returns false after destroy.
     */
    fun isLoggedIn(): Boolean = isLoggedin && mRtmClient != null

    /**
     * 设置连接状态监听器
     */
    fun setConnectionStateListener(listener: (String, RtmConstants.RtmConnectionState, RtmConstants.RtmConnectionChangeReason) -> Unit) {
        // Only one listener of each kind is held. Setting a new one replaces the old, and destroy
        // clears all three.
        this.connectionStateListener = listener
    }

    /**
     * 设置消息监听器
     */
    fun setMessageListener(listener: (String) -> Unit) {
        this.messageListener = listener
    }

    /**
     * 设置存在事件监听器
     */
    fun setPresenceListener(listener: (PresenceEvent) -> Unit) {
        this.presenceListener = listener
    }
}
