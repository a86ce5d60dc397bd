/*
 * Keeps home-screen widget state in one private SharedPreferences file: a JSON array of form ids,
 * one JSON-serialized CameraWidgetDevice binding per form under a prefixed key, a last target, and
 * two one-shot values for a pending navigation and a pending device pick. Binding writes funnel
 * through bindForm, which keeps stored push and tracking values whose timestamps are newer than
 * the incoming ones. syncPush, syncTracking and refreshBoundForms walk every listed form, rewrite
 * the matching bindings through bindForm, then pass the form id to CameraWidgetUpdater only when
 * it parses as an Int. The @Synchronized methods share the object's monitor.
 */
package com.example.secueye_flutter.widget

import android.content.Context
import android.content.SharedPreferences
import com.tencent.iot.explorer.link.kitlink.util.MMKVUtils
import java.io.File
import org.json.JSONArray
import org.json.JSONObject

object CameraWidgetStore {
    private const val PREFS = "camera_widget_prefs"
    private const val KEY_LAST_TARGET = "last_target_json"
    private const val KEY_FORM_IDS = "form_ids_json"
    private const val BINDING_PREFIX = "form_bind_"
    private const val KEY_PENDING_NAV = "pending_widget_nav_json"
    private const val KEY_PENDING_PICK = "pending_widget_pick_json"

    private fun prefs(context: Context): SharedPreferences {
        return context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
    }

    /**
     * Blank ids are ignored; any existing binding for the id is replaced by a default
     * CameraWidgetDevice(), and the id is appended to the list only once.
     */
    fun registerFormId(context: Context, formId: String) {
        if (formId.isBlank()) return
        val prefs = prefs(context)
        prefs.edit().putString(BINDING_PREFIX + formId, CameraWidgetDevice().toJson()).apply()
        val ids = loadFormIds(context).toMutableList()
        if (!ids.contains(formId)) {
            ids.add(formId)
            prefs.edit().putString(KEY_FORM_IDS, JSONArray(ids).toString()).apply()
        }
    }

    /**
     * Merges against the stored binding only when productId and deviceName both match; a different
     * device replaces everything. Example: stored trackingUpdatedAt 2000 and incoming 1000 keeps
     * the stored tracking and 2000. Equal timestamps let the incoming value win.
     */
    @Synchronized
    fun bindForm(context: Context, formId: String, device: CameraWidgetDevice) {
        val prefs = prefs(context)
        val previous = loadFormBinding(context, formId)
        var incoming = device
        if (
            previous != null &&
            previous.productId == incoming.productId &&
            previous.deviceName == incoming.deviceName &&
            previous.trackingUpdatedAt > incoming.trackingUpdatedAt
        ) {
            // 同一设备下保留比传入数据更新的追踪状态，防止旧数据回写覆盖。
            incoming = incoming.copy(
                tracking = previous.tracking,
                trackingUpdatedAt = previous.trackingUpdatedAt
            )
        }
        // Same rule for push, checked on the already-merged incoming value, so tracking and push
        // are kept or replaced independently.
        if (
            previous != null &&
            previous.productId == incoming.productId &&
            previous.deviceName == incoming.deviceName &&
            previous.pushUpdatedAt > incoming.pushUpdatedAt
        ) {
            incoming = incoming.copy(
                push = previous.push,
                pushUpdatedAt = previous.pushUpdatedAt
            )
        }
        prefs.edit().putString(BINDING_PREFIX + formId, incoming.toJson()).apply()
        // Rebinding an existing id leaves the list order unchanged.
        val ids = loadFormIds(context).toMutableList()
        if (!ids.contains(formId)) {
            ids.add(formId)
            prefs.edit().putString(KEY_FORM_IDS, JSONArray(ids).toString()).apply()
        }
    }

    /**
     * Resets push to "" and pushUpdatedAt to 0 for every binding in one editor, so any later
     * syncPush with a positive timestamp passes the age check.
     */
    @Synchronized
    fun clearPushStates(context: Context) {
        val ids = loadFormIds(context)
        val prefs = prefs(context)
        val editor = prefs.edit()
        ids.forEach { id ->
            val binding = loadFormBinding(context, id) ?: return@forEach
            editor.putString(
                BINDING_PREFIX + id,
                binding.copy(push = "", pushUpdatedAt = 0L).toJson()
            )
        }
        editor.apply()
        // Every numeric id is passed on, including ids whose binding was missing; non-numeric ids
        // are skipped.
        ids.forEach { id ->
            id.toIntOrNull()?.let { CameraWidgetUpdater.updatePush(context, it, "") }
        }
    }

    @Synchronized
    fun syncPush(
        context: Context,
        productId: String,
        deviceName: String,
        value: String,
        updatedAt: Long,
        isCurrent: () -> Boolean,
    ): Boolean {
        // isCurrent is checked once, before any form is touched; any failed check returns false
        // and writes nothing.
        if (
            !isCurrent() ||
            productId.isBlank() ||
            deviceName.isBlank() ||
            value !in listOf("0", "1") ||
            updatedAt <= 0L
        ) {
            return false
        }
        var changed = false
        loadFormIds(context).forEach { id ->
            val binding = loadFormBinding(context, id) ?: return@forEach
            // Only a strictly newer stored timestamp blocks the write. Example: stored 500 and
            // incoming 500 are rewritten and passed to the updater again.
            if (
                binding.productId != productId ||
                binding.deviceName != deviceName ||
                binding.pushUpdatedAt > updatedAt
            ) {
                return@forEach
            }
            // The nested call re-enters the same monitor, which JVM locks allow. Because the
            // stored pushUpdatedAt is not greater than updatedAt, bindForm keeps the new value.
            bindForm(
                context,
                id,
                binding.copy(push = value, pushUpdatedAt = updatedAt)
            )
            id.toIntOrNull()?.let { CameraWidgetUpdater.updatePush(context, it, value) }
            changed = true
        }
        // True when at least one bound form matched and was rewritten.
        return changed
    }

    @Synchronized
    fun syncTracking(
        context: Context,
        productId: String,
        deviceName: String,
        value: String,
        updatedAt: Long,
    ): Boolean {
        // Same flow as syncPush, but without the isCurrent check.
        if (
            productId.isBlank() ||
            deviceName.isBlank() ||
            value !in listOf("0", "1") ||
            updatedAt <= 0L
        ) {
            return false
        }
        var changed = false
        loadFormIds(context).forEach { id ->
            val binding = loadFormBinding(context, id) ?: return@forEach
            if (
                binding.productId != productId ||
                binding.deviceName != deviceName ||
                binding.trackingUpdatedAt > updatedAt
            ) {
                return@forEach
            }
            bindForm(
                context,
                id,
                binding.copy(tracking = value, trackingUpdatedAt = updatedAt)
            )
            id.toIntOrNull()?.let { CameraWidgetUpdater.updateTracking(context, it, value) }
            changed = true
        }
        return changed
    }

    /**
     * The id list is rewritten even when the id was not present.
     */
    @Synchronized
    fun unbindForm(context: Context, formId: String) {
        val prefs = prefs(context)
        prefs.edit().remove(BINDING_PREFIX + formId).apply()
        val ids = loadFormIds(context).filterNot { it == formId }
        prefs.edit().putString(KEY_FORM_IDS, JSONArray(ids).toString()).apply()
    }

    fun loadFormBinding(context: Context, formId: String): CameraWidgetDevice? {
        val raw = prefs(context).getString(BINDING_PREFIX + formId, null)
        return CameraWidgetDevice.fromJson(raw)
    }

    fun loadFormIds(context: Context): List<String> {
        return try {
            // A missing key reads as "[]". Malformed JSON gives an empty list, so every loop over
            // form ids does nothing.
            val arr = JSONArray(prefs(context).getString(KEY_FORM_IDS, "[]") ?: "[]")
            buildList {
                for (i in 0 until arr.length()) add(arr.optString(i))
            }
        } catch (_: Exception) {
            emptyList()
        }
    }

    fun saveLastTarget(context: Context, device: CameraWidgetDevice) {
        prefs(context).edit().putString(KEY_LAST_TARGET, device.toJson()).apply()
    }

    /** 记录本次点击组件想进入的设备。 */
    fun savePendingNav(context: Context, device: CameraWidgetDevice) {
        prefs(context).edit().putString(KEY_PENDING_NAV, device.toJson()).apply()
    }

    /** 消费一次性的组件跳转意图（读完立即清空）。 */
    fun takePendingNav(context: Context): CameraWidgetDevice? {
        val prefs = prefs(context)
        val raw = prefs.getString(KEY_PENDING_NAV, null)
        // The value is read before being overwritten with an empty string, so the caller gets the
        // saved device once, and later reads see "".
        prefs.edit().putString(KEY_PENDING_NAV, "").apply()
        return CameraWidgetDevice.fromJson(raw)
    }

    /**
     * Reads without clearing, so repeated calls return the same value until takePendingNav runs.
     */
    fun peekPendingNav(context: Context): CameraWidgetDevice? {
        return CameraWidgetDevice.fromJson(prefs(context).getString(KEY_PENDING_NAV, null))
    }

    /**
     * Overwrites any earlier pending pick.
     */
    fun savePendingPick(context: Context, formId: String) {
        val json = JSONObject().apply {
            put("formId", formId)
        }
        prefs(context).edit().putString(KEY_PENDING_PICK, json.toString()).apply()
    }

    /** 消费一次性的设备选择意图（读完立即清空）。 */
    fun takePendingPick(context: Context): Map<String, Any?>? {
        val prefs = prefs(context)
        val raw = prefs.getString(KEY_PENDING_PICK, null)
        prefs.edit().putString(KEY_PENDING_PICK, "").apply()
        return parsePick(raw)
    }

    fun peekPendingPick(context: Context): Map<String, Any?>? {
        return parsePick(prefs(context).getString(KEY_PENDING_PICK, null))
    }

    private fun parsePick(raw: String?): Map<String, Any?>? {
        // The empty string left by takePendingPick, malformed JSON and a missing or blank formId
        // all give null; otherwise the result is a map with the single key formId.
        if (raw.isNullOrBlank()) return null
        return try {
            val obj = JSONObject(raw)
            val formId = obj.optString("formId", "")
            if (formId.isBlank()) null else hashMapOf("formId" to formId)
        } catch (_: Exception) {
            null
        }
    }

    /** 查找应用内缓存的设备预览图。 */
    fun resolvePreviewPath(context: Context, device: CameraWidgetDevice): String {
        // Lookup order: the device's own path if the file exists; then the path stored in
        // MMKVUtils; then fixed file patterns. "" means nothing was found.
        if (device.previewPath.isNotBlank() && File(device.previewPath).exists()) {
            return device.previewPath
        }
        if (device.productId.isBlank() || device.deviceName.isBlank()) return ""

        try {
            // This key joins productId and deviceName with no separator. Any exception from the
            // lookup is swallowed, and the file patterns are tried next.
            val stored = MMKVUtils.getDevicePreview(device.productId + device.deviceName)
            if (!stored.isNullOrBlank() && File(stored).exists()) return stored
        } catch (_: Exception) {
        }

        // Example: productId "P1" and deviceName "cam" give "P1_cam", which yields
        // root/home/P1_cam0.png, root/home/P1_cam/0.png and the same two under app_flutter.
        val deviceKey = device.productId + "_" + device.deviceName
        // listOfNotNull drops getExternalFilesDir when it returns null.
        val roots = listOfNotNull(
            context.filesDir,
            context.getDir("flutter", Context.MODE_PRIVATE),
            context.getExternalFilesDir(null),
        )
        val candidates = mutableListOf<String>()
        roots.forEach { root ->
            val base = root.absolutePath
            candidates.add("$base/home/${deviceKey}0.png")
            candidates.add("$base/home/$deviceKey/0.png")
            candidates.add("$base/app_flutter/home/${deviceKey}0.png")
            candidates.add("$base/app_flutter/home/$deviceKey/0.png")
        }
        // The first existing file wins, by root order and then by pattern order.
        candidates.firstOrNull { File(it).exists() }?.let { return it }

        return ""
    }

    /** 用最新设备列表刷新已绑定设备的组件。 */
    fun refreshBoundForms(context: Context, devices: List<CameraWidgetDevice>) {
        // Forms without a device, or whose device is absent from the list, are left untouched and
        // not passed to the updater.
        loadFormIds(context).forEach { formId ->
            val bound = loadFormBinding(context, formId) ?: return@forEach
            if (!bound.hasDevice) return@forEach
            val fresh = devices.firstOrNull {
                it.productId == bound.productId && it.deviceName == bound.deviceName
            } ?: return@forEach
            // 新数据带有有效能力列表时优先采用其在线态，否则保留已绑定的在线态
            val freshHasAbility = fresh.pageAbility.isNotBlank() && fresh.pageAbility != "[]"
            // Fresh fields win unless blank. push and tracking come from bound, so bindForm's
            // merge leaves them unchanged.
            var merged = bound.copy(
                aliasName = fresh.aliasName.ifBlank { bound.aliasName },
                online = if (freshHasAbility) fresh.online.ifBlank { bound.online } else bound.online.ifBlank { fresh.online },
                pageAbility = if (freshHasAbility) fresh.pageAbility else bound.pageAbility,
                previewPath = fresh.previewPath.ifBlank { bound.previewPath },
                deviceId = fresh.deviceId.ifBlank { bound.deviceId },
                cellularInfo = fresh.cellularInfo.ifBlank { bound.cellularInfo },
                gpsInfo = fresh.gpsInfo.ifBlank { bound.gpsInfo },
            )
            // A resolved path replaces the merged previewPath only when a file was found.
            val resolved = resolvePreviewPath(context, merged)
            if (resolved.isNotBlank()) {
                merged = merged.copy(previewPath = resolved)
            }
            bindForm(context, formId, merged)
            formId.toIntOrNull()?.let { CameraWidgetUpdater.updateAppWidget(context, it) }
        }
    }
}
