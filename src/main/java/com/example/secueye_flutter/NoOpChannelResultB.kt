/*
 * Every MethodChannel.Result method here has an empty body, so any reply to the internally started
 * login is dropped.
 */
package com.example.secueye_flutter

import io.flutter.plugin.common.MethodChannel

/** Ignores the channel result of an internally started one-click login. */
internal class NoOpChannelResultB : MethodChannel.Result {
    override fun success(result: Any?) {}

    override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {}

    override fun notImplemented() {}
}
