/*
 * Builds platform views for Flutter by casting the decoded creation arguments to a string-keyed
 * map. It hands that map, the shared messenger and the view id to LiveView.
 */
package com.example.secueye_flutter.plugin

import android.content.Context
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory

class MyFlutterViewFactory(val messenger: BinaryMessenger) : PlatformViewFactory(StandardMessageCodec.INSTANCE) {

    override fun create(context: Context, viewId: Int, args: Any?): PlatformView {
        val params = args as Map<String, Any>?
        return LiveView(context, messenger, viewId, params)
    }
}
