/*
 * Manages peer-to-peer device sessions through the XP2P library, with one shared callback for
 * every device and all state keyed by the combinedId string. startApp counts subscribers per
 * device, and only the first one calls startService. stop lowers the count and, on the last
 * release, schedules stopService one second later on the main handler. A startApp within that
 * second cancels the scheduled stop. Device events are posted to the main handler, update the
 * ready set and fan out to per-owner listeners. Commands run on a worker pool and post their
 * replies back to the main thread.
 */
package com.example.secueye_flutter.plugin

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.tencent.xnet.XP2P
import com.tencent.xnet.XP2PAppConfig
import com.tencent.xnet.XP2PCallback
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * 腾讯 TCFS(xp2p) 设备事件引擎，单例单回调。
 *
 * - 多设备多组件：按 deviceId 引用计数，首个订阅组件触发 startService，全部释放后 stopService。
 * - 同一设备多组件重复 startService：用引用计数收口。
 * - 设备切换：带延迟的 stopService，延迟期间重新订阅则取消停止。
 */
object XP2PEngine : XP2PCallback {
    private const val TAG = "XP2PEngine"

    private val main = Handler(Looper.getMainLooper())
    // postCommandRequestSync 是阻塞式调用，放到独立线程执行，避免阻塞主线程
    private val cmdExecutor: ExecutorService = Executors.newCachedThreadPool()
    @Volatile private var appContext: Context? = null
    /**
     * Guards ensureCallback so that setLogEnable and setCallback run only once for the object's
     * lifetime.
     */
    private var callbackRegistered = false

    // deviceId -> 活跃订阅组件数量
    private val deviceRefcount = HashMap<String, Int>()
    // 已调用 startService 的设备
    private val activeServices = HashSet<String>()
    // 待执行的 stopService Runnable（可取消）
    private val pendingStop = HashMap<String, Runnable>()
    // 设备事件监听器：id -> (owner -> listener)
    private val eventListeners = HashMap<String, HashMap<Any, (Int) -> Unit>>()
    // 已 DETECT_READY 的设备，新订阅者补发
    private val readyDevices = HashSet<String>()

    object Event {
        const val DISCONNECT = 1003
        const val DETECT_READY = 1004
        const val DETECT_ERROR = 1005
        const val STREAM_END = 1008
        const val STREAM_REFUSED = 1010
    }

    /**
     * Called from startApp before any startService, so the callback is registered before the first
     * service is started.
     */
    private fun ensureCallback() {
        if (!callbackRegistered) {
            XP2P.setLogEnable(false, false)
            XP2P.setCallback(this)
            callbackRegistered = true
        }
    }

    /**
     * Builds the key used by every map here and the id passed to XP2P calls. For example,
     * productId "P1" and deviceName "cam" give "P1/cam".
     */
    fun combinedId(productId: String, deviceName: String): String = "$productId/$deviceName"

    private fun newAppConfig(): XP2PAppConfig = XP2PAppConfig().apply {
        appKey = "111"
        appSecret = "222"
        autoConfigFromDevice = false
        type = 0
    }

    fun addEventListener(productId: String, deviceName: String, owner: Any, listener: (Int) -> Unit) {
        val id = combinedId(productId, deviceName)
        // The map is keyed by owner, so registering the same owner twice for one device replaces
        // its earlier listener instead of adding a second one.
        eventListeners.getOrPut(id) { HashMap() }[owner] = listener
        // 新订阅者补发：设备已 DETECT_READY 时立即通知（用 main 异步，避免在注册期间重入）
        if (id in readyDevices) {
            main.post { listener(Event.DETECT_READY) }
        }
    }

    fun removeEventListener(productId: String, deviceName: String, owner: Any) {
        val id = combinedId(productId, deviceName)
        eventListeners[id]?.remove(owner)
        // Drops the empty inner map so that a device with no listeners leaves no entry behind.
        if (eventListeners[id]?.isEmpty() == true) {
            eventListeners.remove(id)
        }
    }

    fun startApp(
        context: Context,
        productId: String,
        deviceName: String,
        xp2pInfo: String,
    ): Boolean {
        appContext = context.applicationContext
        ensureCallback()
        val id = combinedId(productId, deviceName)
        // Counted before the active check, so every startApp needs a matching stop, even one that
        // finds the service already running.
        deviceRefcount[id] = (deviceRefcount[id] ?: 0) + 1
        // Cancels a stop scheduled within the last second. The id is still in activeServices in
        // that case, so the next line returns without restarting the service.
        pendingStop.remove(id)?.let { main.removeCallbacks(it) }
        if (id in activeServices) return true
        XP2P.startService(context.applicationContext, productId, deviceName, xp2pInfo, newAppConfig())
        activeServices.add(id)
        Log.i(TAG, "startService $id (refcount=${deviceRefcount[id]})")
        return true
    }

    fun flvBaseUrl(productId: String, deviceName: String): String {
        val id = combinedId(productId, deviceName)
        // Returns an empty string when the library gives null, so callers must treat "" as having
        // no URL.
        return XP2P.delegateHttpFlv(id) ?: ""
    }

    fun streamLinkMode(productId: String, deviceName: String): Int {
        return XP2P.getStreamLinkMode(combinedId(productId, deviceName))
    }

    fun sendCommand(
        productId: String,
        deviceName: String,
        cmd: String,
        timeoutUs: Long = 2_000_000,
        completion: (String) -> Unit,
    ) {
        val id = combinedId(productId, deviceName)
        // The blocking request runs on a pooled thread. reply stays empty if the call throws or
        // returns null, and completion is always posted exactly once to the main thread.
        cmdExecutor.execute {
            var reply = ""
            val bytes = cmd.toByteArray(Charsets.UTF_8)
            try {
                reply = XP2P.postCommandRequestSync(id, bytes, bytes.size.toLong(), timeoutUs) ?: ""
            } catch (t: Throwable) {
                Log.e(TAG, "postCommandRequestSync 异常 $id: ${t.message}")
            }
            main.post { completion(reply) }
        }
    }

    fun startTalk(productId: String, deviceName: String) {
        val id = combinedId(productId, deviceName)
        XP2P.runSendService(id, "channel=0", false)
    }

    fun stopTalk(productId: String, deviceName: String) {
        try {
            XP2P.stopSendService(combinedId(productId, deviceName), null)
        } catch (t: Throwable) {
            Log.e(TAG, "stopSendService 异常: ${t.message}")
        }
    }

    fun stop(productId: String, deviceName: String) {
        val id = combinedId(productId, deviceName)
        // Ids with no count are ignored, such as a second stop after the last release.
        val n = deviceRefcount[id] ?: return
        // Example: two components on one device give a count of 2. The first stop leaves 1; the
        // second stop takes this branch and schedules stopService one second later.
        if (n <= 1) {
            deviceRefcount.remove(id)
            pendingStop.remove(id)?.let { main.removeCallbacks(it) }
            val task = Runnable {
                // 再次确认没有新组件订阅回来
                if (deviceRefcount[id] != null) return@Runnable
                activeServices.remove(id)
                readyDevices.remove(id)
                // Clearing the listeners and ready state here means owners must register again
                // after the service is restarted.
                eventListeners.remove(id)
                pendingStop.remove(id)
                XP2P.stopService(id)
                Log.i(TAG, "stopService $id")
            }
            pendingStop[id] = task
            main.postDelayed(task, 1000)
        } else {
            deviceRefcount[id] = n - 1
        }
    }

    override fun xp2pEventNotify(id: String?, msg: String?, event: Int) {
        if (id == null) return
        Log.d(TAG, "xp2pEventNotify id=$id event=$event")
        // State changes and listener calls run on the main looper, the same thread that runs the
        // delayed stop task. Only DETECT_READY and DISCONNECT change the ready set, which
        // addEventListener uses to replay DETECT_READY to late subscribers.
        main.post {
            if (event == Event.DETECT_READY) {
                readyDevices.add(id)
            } else if (event == Event.DISCONNECT) {
                readyDevices.remove(id)
            }
            val listeners = eventListeners[id] ?: return@post
            // copy 避免 listener 内部移除自身导致 ConcurrentModification
            listeners.values.toList().forEach { it(event) }
        }
    }

    override fun fail(msg: String?, errorCode: Int) {
        Log.e(TAG, "fail code=$errorCode msg=$msg")
    }

    override fun avDataRecvHandle(id: String?, data: ByteArray?, len: Int) = Unit

    override fun onDeviceMsgArrived(id: String?, data: ByteArray?, len: Int): String? = "app reply to device"

    override fun avDataCloseHandle(id: String?, msg: String?, errorCode: Int) {
        Log.d(TAG, "avDataCloseHandle id=$id code=$errorCode")
    }

    override fun commandRequest(id: String?, msg: String?) {
        Log.e(TAG, "设备主动下行命令 id=$id msg=$msg")
    }
}
