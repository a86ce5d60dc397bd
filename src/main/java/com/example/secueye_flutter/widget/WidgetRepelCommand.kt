/*
 * Plays a device's alarm sound. The code takes a cached .711 file name, or else asks the device
 * for its alarm list, then sends a play request and checks the reply. The companion helpers judge
 * replies, turn failures into user messages and fix up file names, and WidgetSwitchCommand uses
 * them too.
 */
package com.example.secueye_flutter.widget

import java.util.Base64

import org.json.JSONObject

class WidgetRepelCommand(
    private val current: () -> Boolean,
    private val request: (String, JSONObject) -> JSONObject
) {
    fun execute(cachedFile: String?): Boolean {
        // The current callback is checked around each request, so a cancelled operation stops with
        // an IllegalStateException between calls.
        checkCurrent()
        // A null or blank cache falls back to the device query, while a cached "bell" becomes
        // "bell.711" without any query.
        val fileName = cachedFile?.takeIf(String::isNotBlank)?.let(::fileName) ?: selectedFile(
            request("custom_voice_op", JSONObject().put("cmd", 0).put("data", "test"))
        )
        checkCurrent()
        val response = request("PlayAudio", JSONObject().put("file_name", fileName))
        checkCurrent()
        return succeeded(response) && response.opt("data")?.toString()?.contains("action execute success") == true
    }

    private fun checkCurrent() {
        check(current()) { "操作已取消" }
    }

    companion object {
        fun succeeded(body: JSONObject): Boolean {
            // An explicit false in success wins; otherwise code must be 0 or 200 (a missing code
            // reads as -1), and data must hold no Error object.
            if (body.opt("success") is Boolean && !body.optBoolean("success")) return false; return body.optInt("code", -1) in listOf(0, 200) && body.optJSONObject("data")?.optJSONObject("Error") == null
        }

        fun failureMessage(body: JSONObject): String {
            val code = body.optInt("code", -1)
            val error = body.optJSONObject("data")?.optJSONObject("Error")
            val text = listOf(
                body.optString("msg"),
                body.optString("message"),
                error?.optString("Code").orEmpty(),
                error?.optString("Message").orEmpty()
            ).joinToString(" ").lowercase()
            // Checks run in order, so a 401 that also mentions permission is reported as a login
            // problem.
            return when {
                code in listOf(401, 10001) || "token" in text || "令牌" in text -> "登录已失效，请打开应用"
                code == 403 || listOf("无权限", "没有权限", "权限不足", "unauthorized", "forbidden", "permission").any(text::contains) -> "当前账号无此操作权限"
                "timeout" in text || "超时" in text -> "设备未响应，请稍后重试"
                else -> "设备请求失败（$code）"
            }
        }

        fun fileName(name: String): String = when {
            name == "prompt_type0" || name == "prompt_type0.711" -> "alarming.711"
            // Other names gain .711 unless they already end with it, so "siren" gives "siren.711".
            name.endsWith(".711") -> name
            else -> "$name.711"
        }

        private fun objectValue(value: Any?): JSONObject = when (value) {
            is JSONObject -> value
            is String -> value.takeIf(String::isNotBlank)?.let(::JSONObject) ?: error("未获取警戒声")
            else -> error("未获取警戒声")
        }

        fun selectedFile(response: JSONObject): String {
            if (!succeeded(response)) error("警戒声查询失败")
            val data = objectValue(response.opt("data"))
            // Some replies nest the fields under OutputParams, which may itself be a JSON string.
            val outputParams = if (data.has("OutputParams")) objectValue(data.opt("OutputParams")) else data
            // alarm_list carries Base64-encoded JSON
            val description = outputParams.optString("alarm_list")
            if (description.isBlank()) error("未获取警戒声")
            val decoded = String(Base64.getDecoder().decode(description), Charsets.UTF_8)
            if (decoded.isBlank()) error("未获取警戒声")
            // Only the first entry of alarm_audio_list counts as the selected sound, and a missing
            // list or name ends in an error.
            val selected = JSONObject(decoded).optJSONArray("alarm_audio_list")
                ?.optJSONObject(0)
                ?.optString("name")
                ?.trim()
                .orEmpty()
            if (selected.isEmpty()) error("未选择警戒声")
            return fileName(selected)
        }
    }
}
