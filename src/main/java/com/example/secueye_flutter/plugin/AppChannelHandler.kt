/*
 * Joins the Flutter side's other Dart-facing calls to the engine, one MethodChannel per area: each
 * method calls the Kotlin function of its name with the arguments Dart sends and answers with its
 * result (null for none). It also registers the HMS scan view type, whose scan results go to Dart
 * as onScanResult on the scan channel. MainActivity creates it with its engine, so the fusion
 * login and the scan view get the activity they need.
 */
package com.example.secueye_flutter.plugin

import android.app.Activity
import com.example.secueye_flutter.LoginFusionManager
import com.example.secueye_flutter.PrivacyConsent
import com.example.secueye_flutter.PushAliasManager
import com.example.secueye_flutter.ad.AdGatePrefs
import com.example.secueye_flutter.scan.HmsScanManager
import com.example.secueye_flutter.scan.HmsScanViewFactory
import com.example.secueye_flutter.talk.XP2PTalk
import com.example.secueye_flutter.widget.CameraWidgetDevice
import com.example.secueye_flutter.widget.CameraWidgetStore
import com.example.secueye_flutter.widget.CameraWidgetUpdater
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * Construction alone does all the wiring: each handler and the view factory capture the activity
 * and the messenger, so the instance needs no methods or state beyond its two fields.
 */
class AppChannelHandler(activity: Activity, engine: FlutterEngine) {

    /**
     * The engine's Dart executor is the one messenger shared by all seven channels: privacy, push,
     * ad, fusion, widget, talk and scan.
     */
    private val messenger = engine.dartExecutor
    /**
     * This is a field, unlike the other channels, because two things use it: the scan view's
     * result callback sends on it, and the handler at the end receives on it.
     */
    private val scanChannel = MethodChannel(messenger, "com.secueye/scan")

    init {
        // The activity is passed as a lambda rather than a value, and each scan result reaches
        // Dart unchanged as the single argument of onScanResult.
        engine.platformViewsController.registry.registerViewFactory("com.secueye/scanView",
            HmsScanViewFactory({ activity }, messenger) { scanChannel.invokeMethod("onScanResult", it) }
        )
        MethodChannel(messenger, "com.secueye/privacy").setMethodCallHandler { call, result ->
            when (call.method) {
                "agree" -> result.success(PrivacyConsent.agree(activity))
                else -> result.notImplemented()
            }
        }
        // A missing alias on login becomes an empty string, while logout passes a missing
        // previousAlias on as null; both answer null once the manager call returns.
        MethodChannel(messenger, "com.secueye/push").setMethodCallHandler { call, result ->
            when (call.method) {
                "login" -> {
                    PushAliasManager.login(activity, call.argument<String>("alias") ?: "")
                    result.success(null)
                }
                "logout" -> {
                    PushAliasManager.logout(activity, call.argument<String>("previousAlias"))
                    result.success(null)
                }
                else -> result.notImplemented()
            }
        }
        MethodChannel(messenger, "com.secueye/ad").setMethodCallHandler { call, result ->
            when (call.method) {
                "save" -> {
                    // map() turns absent or non-map arguments into an empty map, so save always
                    // receives a map.
                    AdGatePrefs.save(activity, call.map())
                    result.success(null)
                }
                else -> result.notImplemented()
            }
        }
        // This is the only handler that does not answer at once; the result waits in
        // LoginFusionManager. A missing startScene counts as false, and a later initToken makes
        // the manager answer the earlier, still pending result with false.
        MethodChannel(messenger, "com.secueye/fusion").setMethodCallHandler { call, result ->
            when (call.method) {
                // Answered by InitTokenCallback once the token is in.
                "initToken" -> LoginFusionManager.initToken(activity, result, call.argument<Boolean>("startScene") ?: false)
                else -> result.notImplemented()
            }
        }
        MethodChannel(messenger, "com.secueye/widget").setMethodCallHandler { call, result ->
            when (call.method) {
                "bindForm" -> {
                    // formId may arrive as a number or a string; toString gives the same text
                    // either way, so 42 and "42" both become "42". A missing id becomes "".
                    val formId = call.argument<Any>("formId")?.toString() ?: ""
                    CameraWidgetStore.bindForm(activity, formId, CameraWidgetDevice.fromArgs(call.map()))
                    // The widget shows its new camera now, as after every other binding write.
                    formId.toIntOrNull()?.let { CameraWidgetUpdater.updateAppWidget(activity, it) }
                    result.success(null)
                }
                "saveLastTarget" -> {
                    CameraWidgetStore.saveLastTarget(activity, CameraWidgetDevice.fromArgs(call.map()))
                    result.success(null)
                }
                "refreshBoundForms" -> {
                    // A missing devices list becomes an empty list, and each map is turned into a
                    // device the same way bindForm's arguments are.
                    val devices = call.argument<List<Map<String, Any?>>>("devices").orEmpty()
                    CameraWidgetStore.refreshBoundForms(activity, devices.map(CameraWidgetDevice::fromArgs))
                    result.success(null)
                }
                "takePendingPick" -> result.success(CameraWidgetStore.takePendingPick(activity))
                "peekPendingPick" -> result.success(CameraWidgetStore.peekPendingPick(activity))
                "takePendingNav" -> result.success(CameraWidgetStore.takePendingNav(activity)?.toMap())
                "peekPendingNav" -> result.success(CameraWidgetStore.peekPendingNav(activity)?.toMap())
                else -> result.notImplemented()
            }
        }
        // start answers with XP2PTalk.start's own return value. ProductId and DeviceName keep the
        // capitalised keys that LiveView's creation arguments also use, and a missing key becomes
        // "".
        MethodChannel(messenger, "com.secueye/talk").setMethodCallHandler { call, result ->
            when (call.method) {
                "start" -> result.success(XP2PTalk.start(activity,
                    call.argument<String>("ProductId") ?: "", call.argument<String>("DeviceName") ?: ""))
                "stop" -> {
                    XP2PTalk.stop()
                    result.success(null)
                }
                else -> result.notImplemented()
            }
        }
        // The pause and resume calls answer null, while both torch calls answer with
        // HmsScanManager's return value.
        scanChannel.setMethodCallHandler { call, result ->
            when (call.method) {
                "pauseContinuouslyScan" -> {
                    HmsScanManager.pauseContinuouslyScan()
                    result.success(null)
                }
                "resumeContinuouslyScan" -> {
                    HmsScanManager.resumeContinuouslyScan()
                    result.success(null)
                }
                "toggleTorch" -> result.success(HmsScanManager.toggleTorch())
                "isTorchOn" -> result.success(HmsScanManager.isTorchOn())
                else -> result.notImplemented()
            }
        }
    }

    /** The arguments Dart sent as one map (a device's fields, the ad gate). */
    @Suppress("UNCHECKED_CAST")
    private fun MethodCall.map() = arguments as? Map<String, Any?> ?: emptyMap()
}
