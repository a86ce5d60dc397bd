/*
 * Creates an HmsScanPlatformView for each Flutter view request, looking up the current Activity at
 * that moment and passing along the shared result callback.
 */
package com.example.secueye_flutter.scan

import android.app.Activity
import android.content.Context
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory

class HmsScanViewFactory(
    private val activityProvider: () -> Activity?,
    private val messenger: BinaryMessenger,
    private val onScanResult: (String) -> Unit,
) : PlatformViewFactory(StandardMessageCodec.INSTANCE) {
    override fun create(context: Context, viewId: Int, args: Any?): PlatformView {
        // Fails with IllegalStateException when no Activity is attached, because the view needs
        // one for its bounding box and its scanner.
        val activity = activityProvider()
            ?: throw IllegalStateException("Activity unavailable for HmsScanPlatformView")
        return HmsScanPlatformView(activity, context, messenger, viewId, onScanResult)
    }
}
