package com.tencent.iot.explorer.link.kitlink.util

import com.alibaba.fastjson.JSON

/**
 * The camera's cellular base station (its CellularInfo property: JSON text with mcc, mnc, lac and
 * ci) and the address of the cell-location lookup that turns it into a position.
 */
object BaseStationInfoParser {
    /** The lookup service; setting appconfig.cellocationURL points runs and tests elsewhere. */
    @JvmField
    var cellocationURL: String = System.getProperty("appconfig.cellocationURL") ?: "http://api.cellocation.com:83/cell/"

    private val keys = listOf("mcc", "mnc", "lac", "ci")

    /** The base station's fields by name; empty if the text is not such a JSON object. */
    fun parse(info: String?): Map<String, String> {
        val json = try { JSON.parseObject(info) } catch (e: Exception) { null } ?: return emptyMap()
        return json.entries.associate { it.key to it.value.toString() }
    }

    /** The lookup URL for the base station, or null if a field is missing. */
    fun buildCellocationUrl(info: Map<String, String>): String? {
        if (keys.any { info[it].isNullOrEmpty() }) return null
        return cellocationURL + "?" + keys.joinToString("&") { "$it=${info[it]}" } + "&output=json"
    }
}
