/*
 * Implements MethodChannel.Result with empty methods, so success, error and not-implemented
 * replies are all discarded.
 */
package com.example.secueye_flutter

import io.flutter.plugin.common.MethodChannel

/** Ignores the channel result of an internally started one-click login. */
internal class NoOpChannelResultA : MethodChannel.Result {
    override fun success(result: Any?) {}

    override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {}

    override fun notImplemented() {}
}
