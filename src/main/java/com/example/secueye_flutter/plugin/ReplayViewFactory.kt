/*
 * Creates replay platform views and passes the creation arguments on as a map. That map is null
 * when Dart sent none or sent something that is not a map.
 */
package com.example.secueye_flutter.plugin

import android.content.Context
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory

class ReplayViewFactory(private val messenger: BinaryMessenger)
    : PlatformViewFactory(StandardMessageCodec.INSTANCE) {
    override fun create(context: Context, viewId: Int, args: Any?): PlatformView {
        return ReplayView(context, messenger, viewId, args as? Map<String, Any>)
    }
}
