package com.tencent.iot.explorer.link.kitlink.util

import com.alibaba.fastjson.JSON
import com.tencent.iot.explorer.link.AppConfig

/**
 * The camera's cellular base station (its CellularInfo property: JSON text with mcc, mnc, lac and
 * ci) and the address of the cell-location lookup (AppConfig.cellocationURL) that turns it into a
 * position.
 */
object BaseStationInfoParser {
    private val keys = listOf("mcc", "mnc", "lac", "ci")

    /** The base station's fields by name; empty if the text is not such a JSON object. */
    fun parse(info: String?): Map<String, String> {
        val json = try { JSON.parseObject(info) } catch (e: Exception) { null } ?: return emptyMap()
        return json.entries.associate { it.key to it.value.toString() }
    }

    /** The lookup URL for the base station, or null if a field is missing. */
    fun buildCellocationUrl(info: Map<String, String>): String? {
        if (keys.any { info[it].isNullOrEmpty() }) return null
        return AppConfig.cellocationURL + "?" + keys.joinToString("&") { "$it=${info[it]}" } + "&output=json"
    }
}
