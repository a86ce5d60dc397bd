/*
 * The Flutter host activity. SplashAdActivity opens it, and so do home-screen widget taps
 * (CameraWidgetUpdater.clickIntent: action com.secueye.pro.action.CAMERA_WIDGET with fromWidget,
 * formId, widgetClick and needPickDevice). The app's plugin joins the engine as every Flutter
 * plugin does, through the engine's plugin registry; the other Dart-facing calls and the scan view
 * join it through AppChannelHandler, and the activity's lifecycle reaches the scan view.
 */
package com.example.secueye_flutter

import android.content.Intent
import android.os.Bundle
import com.example.secueye_flutter.plugin.AppChannelHandler
import com.example.secueye_flutter.plugin.MyPlugin
import com.example.secueye_flutter.scan.HmsScanManager
import com.example.secueye_flutter.widget.CameraWidgetStore
import com.example.secueye_flutter.widget.CameraWidgetUpdater
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine

class MainActivity : FlutterActivity() {

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        flutterEngine.plugins.add(MyPlugin())
        AppChannelHandler(this, flutterEngine)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        keepWidgetIntent(intent)
    }

    override fun onStart() {
        super.onStart()
        HmsScanManager.onStart()
    }

    override fun onResume() {
        super.onResume()
        HmsScanManager.onResume()
    }

    override fun onPause() {
        HmsScanManager.onPause()
        super.onPause()
    }

    override fun onStop() {
        HmsScanManager.onStop()
        super.onStop()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // A widget tap on the running activity (SINGLE_TOP): its extras replace the old ones.
        setIntent(intent)
        keepWidgetIntent(intent)
    }

    /** A widget tap waits in CameraWidgetStore for Dart: a device pick, or the form's device to open. */
    private fun keepWidgetIntent(intent: Intent?) {
        if (intent?.action != CameraWidgetUpdater.ACTION_WIDGET) return
        val formId = intent.getStringExtra(CameraWidgetUpdater.EXTRA_FORM_ID) ?: return
        if (intent.getStringExtra(CameraWidgetUpdater.EXTRA_NEED_PICK) == "1") {
            CameraWidgetStore.savePendingPick(this, formId)
        } else {
            val device = CameraWidgetStore.loadFormBinding(this, formId) ?: return
            val click = intent.getStringExtra(CameraWidgetUpdater.EXTRA_CLICK) ?: CameraWidgetUpdater.CLICK_LIVE
            CameraWidgetStore.savePendingNav(this, device.copy(widgetAction = click))
        }
    }
}
