/*
 * The Flutter host activity. SplashAdActivity opens it, and so do home-screen widget taps
 * (CameraWidgetUpdater.clickIntent: action com.secueye.pro.action.CAMERA_WIDGET with fromWidget,
 * formId, widgetClick and needPickDevice).
 */
package com.example.secueye_flutter

import android.content.Intent
import io.flutter.embedding.android.FlutterActivity

class MainActivity : FlutterActivity() {

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // A widget tap on the running activity (SINGLE_TOP): its extras replace the old ones.
        setIntent(intent)
    }
}
