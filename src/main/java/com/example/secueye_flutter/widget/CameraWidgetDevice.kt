/*
 * Holds the device chosen for the widget and converts it between a JSON string, a JSONObject, a
 * plain map and a loose argument map. toJson writes every field, and fromJson/fromJsonObject read
 * them back, putting defaults in for missing or rejected values, so a round trip keeps the
 * accepted values. toMap and fromArgs carry only the device fields. fromArgs leaves tracking, push
 * and both timestamps at their defaults and also resets widgetAction to "live". No state is
 * shared, and each conversion builds a new object.
 */
package com.example.secueye_flutter.widget

import org.json.JSONObject

/**
 * 小部件所选设备的数据模型。
 * 缺字段时用默认值兜底（"" / "0" / "[]" / "live" / 0L）。
 */
data class CameraWidgetDevice(
    val productId: String = "",
    val deviceName: String = "",
    val aliasName: String = "",
    val online: String = "0",
    val pageAbility: String = "[]", // 设备能力 JSON 字符串，原样透传
    val previewPath: String = "",   // 预览图路径，可能为空
    val deviceId: String = "",
    val cellularInfo: String = "",
    val gpsInfo: String = "",
    val widgetAction: String = "live",  // 小部件点击动作
    val tracking: String = "",          // track 状态："0"/"1"，未知为 ""
    val trackingUpdatedAt: Long = 0L,   // tracking 更新时间戳
    val push: String = "",              // push 状态："0"/"1"，未知为 ""
    val pushUpdatedAt: Long = 0L        // push 更新时间戳
) {

    /**
     * A device counts as chosen only when both productId and deviceName are non-empty; aliasName
     * or deviceId alone is not enough. Example: productId "p1" with deviceName "" gives false.
     */
    val hasDevice: Boolean
        get() = productId.isNotEmpty() && deviceName.isNotEmpty()

    /** 不含 tracking / push 及其时间戳 */
    fun toMap(): HashMap<String, Any> = hashMapOf(
        "productId" to productId,
        "deviceName" to deviceName,
        "aliasName" to aliasName,
        "online" to online,
        "pageAbility" to pageAbility,
        "previewPath" to previewPath,
        "deviceId" to deviceId,
        "cellularInfo" to cellularInfo,
        "gpsInfo" to gpsInfo,
        "widgetAction" to widgetAction,
    )

    /** 序列化为 JSON 字符串（含全部字段） */
    fun toJson(): String = JSONObject().also {
        // These keys must match the ones fromJsonObject reads; renaming a key on one side only
        // makes that field fall back to its default on reload.
        it.put("productId", productId)
        it.put("deviceName", deviceName)
        it.put("aliasName", aliasName)
        it.put("online", online)
        it.put("pageAbility", pageAbility)
        it.put("previewPath", previewPath)
        it.put("deviceId", deviceId)
        it.put("cellularInfo", cellularInfo)
        it.put("gpsInfo", gpsInfo)
        it.put("widgetAction", widgetAction)
        // tracking and push are written as they are, even ""; on read, any value other than "0" or
        // "1" becomes "".
        it.put("tracking", tracking)
        // Timestamps are written as numbers and read back with optLong, so a missing key gives 0L.
        it.put("trackingUpdatedAt", trackingUpdatedAt)
        it.put("push", push)
        it.put("pushUpdatedAt", pushUpdatedAt)
    }.toString()

    companion object {
        /** 从 JSON 字符串反序列化（容错：空白或坏数据返回 null） */
        fun fromJson(raw: String?): CameraWidgetDevice? {
            // Null, empty or whitespace-only input returns null before any parsing.
            if (raw.isNullOrBlank()) return null
            return try {
                fromJsonObject(JSONObject(raw))
            } catch (_: Exception) {
                null
            }
        }

        // optString returns the fallback only when the key is absent, so a stored "" stays "".
        // That is why online and pageAbility also apply ifBlank: {"online":""} gives online "0".
        // widgetAction has no ifBlank, so "" stays "".
        fun fromJsonObject(o: JSONObject): CameraWidgetDevice = CameraWidgetDevice(
            productId = o.optString("productId", ""),
            deviceName = o.optString("deviceName", ""),
            aliasName = o.optString("aliasName", ""),
            online = o.optString("online", "0").ifBlank { "0" },
            pageAbility = o.optString("pageAbility", "[]").ifBlank { "[]" },
            previewPath = o.optString("previewPath", ""),
            deviceId = o.optString("deviceId", ""),
            cellularInfo = o.optString("cellularInfo", ""),
            gpsInfo = o.optString("gpsInfo", ""),
            widgetAction = o.optString("widgetAction", "live"),
            // tracking / push 只接受 "0" / "1"，其余取 ""
            tracking = o.optString("tracking", "").takeIf { it == "0" || it == "1" } ?: "",
            trackingUpdatedAt = o.optLong("trackingUpdatedAt", 0L),
            push = o.optString("push", "").takeIf { it == "0" || it == "1" } ?: "",
            pushUpdatedAt = o.optLong("pushUpdatedAt", 0L)
        )

        /**
         * 从参数 Map 构造；缺失的键取 ""（online 取 "0"，pageAbility 取 "[]"），
         * widgetAction / tracking / push 及时间戳取默认值。
         */
        fun fromArgs(args: Map<String, Any?>): CameraWidgetDevice = CameraWidgetDevice(
            productId = args["productId"]?.toString() ?: "",
            deviceName = args["deviceName"]?.toString() ?: "",
            aliasName = args["aliasName"]?.toString() ?: "",
            online = args["online"]?.toString()?.ifBlank { "0" } ?: "0",
            pageAbility = args["pageAbility"]?.toString()?.ifBlank { "[]" } ?: "[]",
            previewPath = args["previewPath"]?.toString() ?: "",
            deviceId = args["deviceId"]?.toString() ?: "",
            cellularInfo = args["cellularInfo"]?.toString() ?: "",
            gpsInfo = args["gpsInfo"]?.toString() ?: ""
        )
    }
}
