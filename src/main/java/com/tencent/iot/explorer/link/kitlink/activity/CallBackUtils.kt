package com.tencent.iot.explorer.link.kitlink.activity

/**
 * The completion of the device request in flight: the screen that sends it sets these, the
 * request (VideoNetViewModel) calls one of them with its answer.
 */
object CallBackUtils {
    var callFunSuccess: (Any?, Any?) -> Unit = { _, _ -> }
    var callFunError: (Any?) -> Unit = {}
}
