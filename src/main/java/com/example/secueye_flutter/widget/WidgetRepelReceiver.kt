/*
 * Runs the camera widget's control buttons (drive, track and push) as background requests against
 * the device bound to the tapped widget. onReceive checks the broadcast, loads the widget's
 * binding and claims a per-device slot in running. It then calls goAsync and hands the network
 * work to a shared thread pool, showing progress text on the widget meanwhile. Each request and
 * each widget update re-checks currentSession, so invalidateSession can cancel work in flight by
 * bumping the session counter and recording the revoked access token. pendingIntent builds the
 * broadcasts that the buttons fire.
 */
package com.example.secueye_flutter.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.SystemClock
import android.util.Log
import android.widget.RemoteViews
import com.example.secueye_flutter.PrivacyConsent
import com.example.secueye_flutter.R
import com.tencent.iot.explorer.link.AppConfig
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

class WidgetRepelReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // Only intents carrying ACTION are handled. A missing operation extra means drive, and any
        // unknown operation is dropped silently.
        if (intent.action != ACTION) return
        val operation = intent.getStringExtra("operation") ?: "drive"
        if (operation !in listOf("track", "push", "drive")) return
        val id = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1)
        val manager = AppWidgetManager.getInstance(context)
        // The -1 default marks a missing widget id. A null control layout or an unbound widget
        // also ends handling without any feedback.
        if (id < 0) return
        val layoutId = CameraWidgetUpdater.controlLayout(manager, id) ?: return
        val binding = CameraWidgetStore.loadFormBinding(context, id.toString())
        val device = binding ?: return
        if (!device.hasDevice) return

        // Product id and device name are joined with a NUL character so pairs such as ("ab","c")
        // and ("a","bc") give different keys. add returns false while any operation for the same
        // device is running, so a second tap is ignored, even from another widget bound to that
        // device.
        val key = "${device.productId}\u0000${device.deviceName}"
        if (!running.add(key)) return

        // goAsync keeps the broadcast alive after onReceive returns. The finally block must call
        // pending.finish on every path.
        val pending = goAsync()
        val appContext = context.applicationContext
        // These are snapshots: the generation is compared against session later, the monotonic
        // start time drives the request budget, and the wall-clock start is compared with stored
        // update times.
        val generation = session.get()
        val startedAt = SystemClock.elapsedRealtime()
        val startedAtWall = System.currentTimeMillis()
        val authPrefs = appContext.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
        val sessionPrefs = appContext.getSharedPreferences("camera_widget_action_session", Context.MODE_PRIVATE)
        // The tokens are read once. currentSession re-reads the stored values, so a logout or a
        // token refresh during the action cancels it.
        val token = authPrefs.getString("flutter.DATA_accessToken", "").orEmpty()
        val iotToken = authPrefs.getString("flutter.DATA_iotToken", "").orEmpty()

        // The action is stale once the session, binding, consent or stored tokens have changed.
        fun currentSession(): Boolean = generation == session.get() &&
            sameBinding(appContext, id, device, operation, startedAtWall) &&
            PrivacyConsent.hasAgreed(appContext) && token.isNotEmpty() &&
            token != revokedAccess &&
            token != sessionPrefs.getString("revoked_access", null) &&
            authPrefs.getString("flutter.DATA_accessToken", "") == token &&
            authPrefs.getString("flutter.DATA_iotToken", "") == iotToken

        // Unlike currentSession, this ignores tokens and consent. That way an error message can
        // still be shown after a logout, but not after invalidateSession or a rebinding.
        fun feedback(message: String) {
            if (!sameBinding(appContext, id, device, operation, startedAtWall) ||
                generation != session.get()) return
            val views = RemoteViews(appContext.packageName, layoutId)
            CameraWidgetUpdater.setActionIcons(views)
            views.setTextViewText(R.id.widget_action_feedback, message)
            manager.partiallyUpdateAppWidget(id, views)
        }

        // With no targetPath, the auth and device fields are added into the caller's payload and
        // the request goes to the cloud token API. With a targetPath, it goes to the vendor API
        // path unchanged. Both requests carry the bearer access token.
        fun post(
            payload: JSONObject,
            targetPath: String? = null,
        ): JSONObject {
            if (!currentSession()) throw IllegalStateException("操作已取消")
            // All requests of one action share an 8 second budget.
            val remaining = 8000L -
                (SystemClock.elapsedRealtime() - startedAt)
            if (remaining <= 0) throw IllegalStateException("请求超时")
            if (targetPath == null) {
                payload
                    .put("AccessToken", iotToken)
                    .put("ProductId", device.productId)
                    .put("DeviceName", device.deviceName)
                    .put("RequestId", UUID.randomUUID().toString())
            }
            val request = Request.Builder()
                .url(targetPath?.let { "${AppConfig.apiURL}/v1/api/$it" }
                    ?: "${AppConfig.iotCloudURL}/api/exploreropen/tokenapi")
                .header("Authorization", "Bearer $token")
                .post(payload.toString().toRequestBody("application/json".toMediaType()))
                .build()
            // newBuilder keeps the shared client's settings and connection pool and only overrides
            // the call timeout.
            val response = client.newBuilder()
                .callTimeout(remaining, TimeUnit.MILLISECONDS)
                .build()
                .newCall(request)
                .execute()
            // use closes the response on every path. 401 and 403 map to their own messages, which
            // the catch block shows on the widget.
            return response.use {
                if (it.code == 401) throw IllegalStateException("登录已失效，请打开应用")
                if (it.code == 403) throw IllegalStateException("当前账号无此操作权限")
                if (!it.isSuccessful) throw IllegalStateException("网络请求失败")
                // An empty or non-JSON body makes JSONObject throw a JSONException. That is not an
                // IllegalStateException, so the user sees the generic failure message.
                JSONObject(it.body?.string().orEmpty()).also {
                    // The session is checked again after the response arrives so that a result
                    // from a cancelled session is never acted on.
                    if (!currentSession()) throw IllegalStateException("操作已取消")
                    Log.i(
                        "WidgetRepel",
                        "${payload.optString("Action")} code=${it.optInt("code", -1)}",
                    )
                    if (!WidgetRepelCommand.succeeded(it)) {
                        val message = WidgetRepelCommand.failureMessage(it)
                        Log.w("WidgetRepel", "request rejected: $message")
                        throw IllegalStateException(message)
                    }
                }
            }
        }

        // This runs on the receiver thread before any work starts. For track or push, it also
        // resets the button's label.
        feedback(if (operation == "drive") "正在驱赶…" else "正在切换…")
        if (operation != "drive") {
            val views = RemoteViews(appContext.packageName, layoutId)
            CameraWidgetUpdater.setActionIcons(views)
            views.setTextViewText(
                if (operation == "track") R.id.widget_track else R.id.widget_push,
                if (operation == "track") "人形追踪" else "推送通知",
            )
            manager.partiallyUpdateAppWidget(id, views)
        }
        executor.execute { try {
            if (!currentSession()) throw IllegalStateException("请先登录应用")
            // The expiry is stored as a string of seconds. A missing or unparsable value counts as
            // 0, which means expired. For example, an expiry of "100" at 100500 ms gives 100 <=
            // 100, which is expired. Push skips this check.
            if (operation != "push" &&
                (iotToken.isEmpty() || (authPrefs.getString("flutter.DATA_iotTokenExpireAt", "0")
                    ?.toLongOrNull() ?: 0L) <= System.currentTimeMillis() / 1000)) {
                throw IllegalStateException("请打开应用刷新登录")
            }
            if (operation == "drive") {
                // Each command call becomes a synchronous device action with InputParams
                // serialized as a string. The stored selected alarm file is read under a key that
                // prefixes the product id with its length, so different product/device splits
                // cannot share a key.
                val success = WidgetRepelCommand(
                    current = { currentSession() },
                    request = { action, inputParams ->
                        post(
                            JSONObject()
                                .put("Action", "AppCallDeviceActionSync")
                                .put("ActionId", action)
                                .put("lang", "zh-CN")
                                .put("InputParams", inputParams.toString()),
                        )
                    },
                ).execute(
                    authPrefs.getString(
                        "flutter.DATA_selected_alarm_file_" +
                            "${device.productId.length}_${device.productId}${device.deviceName}",
                        null,
                    ),
                )
                // A false result means the device did not confirm, not that the request failed.
                feedback("设备未确认驱赶".takeUnless { success } ?: "驱赶已触发")
            } else {
                // The second lambda posts a raw payload to the cloud endpoint. The third posts to
                // a vendor path with eventId -1 and channelId 1.
                val success = WidgetSwitchCommand(
                    { currentSession() },
                    { post(it) },
                    { path -> post(JSONObject()
                        .put("productId", device.productId)
                        .put("deviceId", device.deviceName)
                        .put("eventId", -1)
                        .put("channelId", 1), path) },
                ).execute(operation)
                // return@execute leaves only the pool task, and the finally block still runs.
                if (!currentSession()) return@execute
                // The state is stored together with startedAtWall. The button is only redrawn when
                // the sync reports true and the session is still current.
                val synchronized = if (operation == "track") {
                    CameraWidgetStore.syncTracking(
                        appContext,
                        device.productId,
                        device.deviceName,
                        if (success) "1" else "0",
                        startedAtWall,
                    )
                } else CameraWidgetStore.syncPush(
                    appContext,
                    device.productId,
                    device.deviceName,
                    if (success) "1" else "0",
                    startedAtWall,
                ) { currentSession() }
                if (!synchronized || !currentSession()) return@execute
                val prefix = if (operation == "track") "人形" else "推送"
                val statusViews = RemoteViews(appContext.packageName, layoutId)
                CameraWidgetUpdater.setActionIcons(statusViews)
                CameraWidgetUpdater.setControlState(
                    statusViews,
                    if (operation == "track") R.id.widget_track else R.id.widget_push,
                    if (success) "1" else "0",
                )
                manager.partiallyUpdateAppWidget(id, statusViews)
                feedback(prefix + if (success) "已开启" else "已关闭")
            }
        } catch (exception: Exception) {
            // Only the exception's class name is logged, never its message.
            Log.w("WidgetRepel", "$operation failed: ${exception.javaClass.simpleName}")
            // IllegalStateException messages come from this code or from failureMessage. Any other
            // exception shows a generic retry message.
            feedback(
                if (exception is IllegalStateException) exception.message.orEmpty() else "操作失败，请重试",
            )
        } finally {
            // The key is released before finish, so the next tap on this device is accepted.
            running.remove(key)
            pending.finish()
        } }
    }

    companion object {
        private const val ACTION = "com.secueye.pro.widget.REPEL"

        /**
         * This is an in-memory copy of the last revoked token. The same value is also persisted
         * under revoked_access, so the check still works after a process restart.
         */
        @Volatile
        private var revokedAccess: String? = null
        /**
         * These are shared by all widgets in the process.
         */
        private val running = ConcurrentHashMap.newKeySet<String>()
        private val executor = Executors.newCachedThreadPool()
        private val session = AtomicLong()
        /**
         * Retries and redirects are disabled, so each post makes a single attempt inside the
         * action's budget.
         */
        private val client = OkHttpClient.Builder()
            .retryOnConnectionFailure(false)
            .followRedirects(false)
            .followSslRedirects(false)
            .build()

        /**
         * Order matters. First the current access token is recorded as revoked, in memory and in
         * preferences (the in-memory copy covers the asynchronous apply). Then the counter is
         * incremented so every running action's generation no longer matches, and finally the push
         * states are cleared.
         */
        fun invalidateSession(context: Context) {
            revokedAccess = context.getSharedPreferences(
                "FlutterSharedPreferences",
                Context.MODE_PRIVATE,
            ).getString("flutter.DATA_accessToken", null)
            context.getSharedPreferences("camera_widget_action_session", Context.MODE_PRIVATE)
                .edit().putString("revoked_access", revokedAccess).apply()
            session.incrementAndGet()
            CameraWidgetStore.clearPushStates(context)
        }

        /**
         * A missing binding fails the productId comparison. For example, a track action started at
         * 1000 becomes stale once the stored trackingUpdatedAt is 1200.
         */
        private fun sameBinding(
            context: Context,
            id: Int,
            device: CameraWidgetDevice,
            operation: String,
            startedAt: Long,
        ): Boolean {
            val current = CameraWidgetStore.loadFormBinding(context, id.toString())
            return current?.productId == device.productId &&
                current.deviceName == device.deviceName &&
                (operation != "track" || current.trackingUpdatedAt <= startedAt) &&
                (operation != "push" || current.pushUpdatedAt <= startedAt)
        }

        /**
         * The data URI differs per widget and operation. PendingIntent matching ignores extras, so
         * each button still gets its own intent even though the request code is only the widget
         * id.
         */
        fun pendingIntent(
            context: Context,
            id: Int,
            operation: String = "drive",
        ): PendingIntent {
            val intent = Intent(context, WidgetRepelReceiver::class.java)
                .setAction(ACTION)
                .setData(Uri.parse("secueye://widget/$id/$operation"))
                .putExtra("operation", operation)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)
            // FLAG_UPDATE_CURRENT refreshes the extras of an existing matching intent, and
            // FLAG_IMMUTABLE stops senders from changing them.
            return PendingIntent.getBroadcast(
                context,
                id,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
            )
        }
    }
}
