/*
 * Routes calls on one MethodChannel either to XP2P device commands or to AlarmVoiceManager. Every
 * call reads ProductId and DeviceName. initIotVideo and releaseIotVideo track started services in
 * a set keyed by the combined id, and ptzControl turns a short command name into a user_define
 * request. Voice calls pass straight through. Replies that depend on device or voice work are sent
 * from callbacks, so the Dart future completes only when those fire. detach must come last: it
 * unhooks the channel, stops every tracked service and releases the voice manager.
 */
package com.example.secueye_flutter.plugin

import android.content.Context
import android.util.Log
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel

/**
 * Owns the com.secueye/ptz MethodChannel; initIotVideo starts the XP2P
 * service once per device and keeps it running until it is released or
 * the handler is detached.
 */
class PtzChannelHandler(context: Context, messenger: BinaryMessenger) {

    private val channel = MethodChannel(messenger, "com.secueye/ptz")
    private val voiceManager = AlarmVoiceManager(context)
    /**
     * Holds the combined ids of services this handler started. Only these are stopped by
     * releaseIotVideo or detach, so a service started elsewhere keeps running.
     */
    private val ownedServices = HashSet<String>()

    init {
        channel.setMethodCallHandler { call, result ->
            val productId = call.argument<String>("ProductId") ?: ""
            val deviceName = call.argument<String>("DeviceName") ?: ""

            when (call.method) {
                "initIotVideo" -> {
                    val xp2pInfo = call.argument<String>("xp2p_info") ?: ""
                    val id = XP2PEngine.combinedId(productId, deviceName)
                    if (productId.isEmpty() || deviceName.isEmpty() || xp2pInfo.isEmpty()) {
                        result.success(false)
                        return@setMethodCallHandler
                    }
                    if (ownedServices.contains(id)) {
                        result.success(true)   // already running (idempotent)
                        return@setMethodCallHandler
                    }
                    val ok = XP2PEngine.startApp(context, productId, deviceName, xp2pInfo)
                    // A failed start is not recorded, so a later initIotVideo tries again instead
                    // of answering true.
                    if (ok) ownedServices.add(id)
                    result.success(ok)
                }

                "releaseIotVideo" -> {
                    val id = XP2PEngine.combinedId(productId, deviceName)
                    // Releasing an id that was never started, or releasing it twice, stops nothing
                    // but still answers true.
                    if (ownedServices.remove(id)) XP2PEngine.stop(productId, deviceName)
                    result.success(true)
                }

                "ptzControl" -> {
                    val cmd = call.argument<String>("cmd") ?: ""
                    val topic = call.argument<String>("topic")
                    // Read as Number because the codec may deliver an integer as Int or Long; when
                    // absent it stays null and becomes -1 in the zoom payload.
                    val streamType = call.argument<Number>("streamType")?.toInt()
                    val message = ptzCommand(cmd, topic, streamType)
                    // An unknown cmd is answered with "ignored" and nothing is sent to the device.
                    if (message == null) {
                        result.success("ignored")
                        return@setMethodCallHandler
                    }
                    // Zoom waits up to 20.6 s and every other command 2 s; as their names say,
                    // these values are in microseconds.
                    val timeoutUs = if (cmd == "zoom_in" || cmd == "zoom_out") ZOOM_TIMEOUT_US else DEFAULT_TIMEOUT_US
                    // The result is completed inside the engine callback with the value it passes,
                    // so the reply arrives only when that callback runs.
                    XP2PEngine.sendCommand(productId, deviceName, message, timeoutUs) {
                        result.success(it)
                    }
                }

                "sendUserDefineCmd" -> {
                    // Forwards a raw user_define command; the device's JSON
                    // reply is returned to Dart.
                    val cmd = call.argument<String>("cmd") ?: ""
                    if (cmd.isEmpty()) {
                        result.success("")
                        return@setMethodCallHandler
                    }
                    // The cmd string goes in exactly as given after cmd=, while ptzControl builds
                    // the JSON itself.
                    val message = "action=user_define&channel=0&cmd=$cmd"
                    val id = XP2PEngine.combinedId(productId, deviceName)
                    Log.d(TAG, "sendUserDefineCmd device=$id bytes=${message.toByteArray().size}")
                    // 30,000,000 µs, or 30 s, which is longer than any ptzControl timeout.
                    XP2PEngine.sendCommand(productId, deviceName, message, 30000000L) {
                        result.success(it)
                    }
                }

                "startVoiceRecord" -> result.success(voiceManager.startVoiceRecord())
                "stopVoiceRecord" -> {
                    // Answered from the stop callback, not straight away.
                    voiceManager.stopVoiceRecord { r -> result.success(r) }
                }
                "playVoiceFile" -> {
                    val path = call.argument<String>("path") ?: ""
                    result.success(voiceManager.playVoiceFile(path))
                }
                "stopVoiceFile" -> {
                    voiceManager.stopVoiceFile()
                    result.success(true)
                }
                "ttsToFile" -> {
                    val text = call.argument<String>("text") ?: ""
                    // The speech rate defaults to 1.0 when absent, and any numeric type is
                    // accepted.
                    val speechRate = call.argument<Number>("speechRate")?.toFloat() ?: 1.0f
                    voiceManager.ttsToFile(text, speechRate) { result.success(it) }
                }

                else -> result.notImplemented()
            }
        }
    }

    fun detach() {
        // The handler is unhooked first, so no new call can start a service while the set is being
        // emptied.
        channel.setMethodCallHandler(null)
        ownedServices.toList().forEach { id ->
            val slash = id.indexOf('/')
            // Splits each id at its first slash, so "P1/cam" stops ("P1", "cam"). An id with no
            // slash, or with a slash at either end, is skipped but still cleared below.
            if (slash > 0 && slash < id.lastIndex) {
                XP2PEngine.stop(id.substring(0, slash), id.substring(slash + 1))
            }
        }
        ownedServices.clear()
        voiceManager.release()
    }

    /**
     * Maps a short Dart command to a device request, or to null when it is unknown. For example,
     * "left" gives topic ptz with ptz_left_press, and "stop" sends ptz_release_pre.
     */
    private fun ptzCommand(cmd: String, topic: String?, streamType: Int?): String? {
        return when (cmd) {
            "up", "down", "left", "right" -> wrap("ptz", "ptz_${cmd}_press")
            "stop" -> wrap("ptz", "ptz_release_pre")
            "zoom_in", "zoom_out" -> wrapZoom(
                if (topic == "ezoom") "ezoom" else "zoom", cmd, streamType ?: -1
            )
            "futher" -> wrap("focus", "futher")
            "closer" -> wrap("focus", "closer")
            else -> null
        }
    }

    /**
     * Builds the user_define query with a JSON cmd. wrap("focus", "closer") gives
     * cmd={"topic":"focus","message_id":0,"data":{"cmd":"closer"}}, with the values inserted
     * without escaping.
     */
    private fun wrap(topic: String, cmd: String) =
        "action=user_define&channel=0&cmd={\"topic\":\"$topic\",\"message_id\":0,\"data\":{\"cmd\":\"$cmd\"}}"

    /**
     * Same shape as wrap, plus a bare numeric stream_type, for example -1 when Dart sent none.
     */
    private fun wrapZoom(topic: String, cmd: String, streamType: Int) =
        "action=user_define&channel=0&cmd={\"topic\":\"$topic\",\"message_id\":0,\"data\":{\"cmd\":\"$cmd\",\"stream_type\":$streamType}}"

    companion object {
        private const val TAG = "PtzChannelHandler"
        private const val DEFAULT_TIMEOUT_US = 2_000_000L
        private const val ZOOM_TIMEOUT_US = 20_600_000L
    }
}
