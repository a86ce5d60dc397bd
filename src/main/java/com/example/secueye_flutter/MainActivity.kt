/*
 * The Flutter host activity. SplashAdActivity opens it, and so do home-screen widget taps
 * (CameraWidgetUpdater.clickIntent: action com.secueye.pro.action.CAMERA_WIDGET with fromWidget,
 * formId, widgetClick and needPickDevice). The app's plugin joins the engine as every Flutter
 * plugin does, through the engine's plugin registry.
 */
package com.example.secueye_flutter

import android.content.Intent
import com.example.secueye_flutter.plugin.MyPlugin
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine

class MainActivity : FlutterActivity() {

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        flutterEngine.plugins.add(MyPlugin())
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // A widget tap on the running activity (SINGLE_TOP): its extras replace the old ones.
        setIntent(intent)
    }
}
