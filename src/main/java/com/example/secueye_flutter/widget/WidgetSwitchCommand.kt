/*
 * Toggles either intelligent tracking or push subscription for a device, then polls until the new
 * state is confirmed. Tracking is read and written as device data through the iot callback, and
 * push state goes through the push callback's subscribe endpoints. Once the change is sent,
 * execute rereads the state, waiting before each read, and returns the new on/off value or fails.
 */
package com.example.secueye_flutter.widget

import org.json.JSONObject

class WidgetSwitchCommand(
    private val current: () -> Boolean,
    private val iot: (JSONObject) -> JSONObject,
    private val push: (String) -> JSONObject,
    private val wait: () -> Unit = { Thread.sleep(250) }
) {
    fun execute(action: String): Boolean {
        checkCurrent()
        val desired: Int
        if (action == "track") {
            val data = shadow()
            val current = state(data.optJSONObject("IntelligentTracking")?.opt("Value")) == 1
            desired = if (current) 0 else 1
            val sensitivity = data.optJSONObject("FaceDetectSensitivity")?.opt("Value")
            // Face detection counts as all off only when the value is a non-empty array of zeros
            // or a single 0.
            val allDisabled = if (sensitivity is org.json.JSONArray) (sensitivity.length() > 0 && (0 until sensitivity.length()).all { sensitivity.opt(it).toString() == "0" }) else sensitivity?.toString() == "0"
            // Face detection is off everywhere: switch it on for every channel first
            if (desired == 1 && allDisabled) {
                // The channel count defaults to 1 and is clamped to 1..4, so a device reporting 6
                // channels gets [1,1,1,1].
                val channels = data.optJSONObject("ChannelNum")?.optInt("Value", 1)?.coerceIn(1, 4) ?: 1
                write(JSONObject().put("FaceDetectSensitivity", org.json.JSONArray(List(channels) { 1 })))
            }
            write(JSONObject().put("IntelligentTracking", desired))
        } else if (action == "push") {
            desired = if (readPush() == 1) 0 else 1
            checkCurrent()
            if (push(if (desired == 1) "subscribe" else "unsubscribe").optInt("code") != 200) error("推送设置失败")
        } else error("不支持的操作")
        // Returns as soon as a reread matches; after three mismatches, about 750 ms with the
        // default wait, it fails.
        repeat(3) {
            checkCurrent()
            wait()
            checkCurrent()
            val refreshed = if (action == "track") state(shadow().optJSONObject("IntelligentTracking")?.opt("Value")) else readPush()
            checkCurrent()
            if (refreshed == desired) return desired == 1
        }
        error("状态尚未确认，请稍后查看")
    }

    private fun checkCurrent() {
        check(current()) { "操作已取消" }
    }

    private fun shadow(): JSONObject {
        checkCurrent()
        val response = iot(JSONObject().put("Action", "AppGetDeviceData"))
        checkCurrent()
        if (!WidgetRepelCommand.succeeded(response)) error("设备状态读取失败")
        // Data may arrive as an object or as a JSON string, which is parsed here.
        return when (val data = response.optJSONObject("data")?.opt("Data")) { is JSONObject -> data; is String -> JSONObject(data); else -> error("设备状态读取失败") }
    }

    private fun write(data: JSONObject) {
        checkCurrent()
        val response = iot(JSONObject().put("Action", "AppControlDeviceData").put("Data", data.toString()))
        checkCurrent()
        if (!WidgetRepelCommand.succeeded(response)) error("设备未确认设置")
    }

    private fun readPush(): Int {
        checkCurrent()
        val response = push("check/subscribe")
        checkCurrent()
        if (response.optInt("code") != 200) error("推送状态读取失败")
        return state(response.optJSONObject("data")?.opt("isSubscribed"))
    }

    // Accepts 1/0 or true/false in any JSON form through toString; anything else, including null,
    // throws.
    private fun state(value: Any?): Int = when (value?.toString()) { "1", "true" -> 1; "0", "false" -> 0; else -> error("未获取有效开关状态") }
}
