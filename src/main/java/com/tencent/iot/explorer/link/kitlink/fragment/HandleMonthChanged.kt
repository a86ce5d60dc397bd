/*
 * Requests which days of a month have playback recordings and tags them in the calendar dialog.
 * The reply's data field, either a nested object or a JSON string, carries video_list, a bitmask
 * whose bit n marks day n+1. The month is added to dateDataSet once the mask parses, and parse
 * errors are logged rather than thrown.
 */
package com.tencent.iot.explorer.link.kitlink.fragment

import android.text.TextUtils
import android.util.Log
import com.alibaba.fastjson.JSONObject
import com.tencent.iot.explorer.link.kitlink.util.CalendarDialog
import java.time.YearMonth

/**
     * 查询月份有回放数据日期并写入日历组件
     */
    suspend fun VideoRTCPlaybackFragment.handleMonthChanged(monthStr6: String, calendarDialog: CalendarDialog) {
        val monthForApi = monthStr6

        val resp = requestTagDateInfo(monthForApi)
        Log.d(TAG, "resp $resp")
        if (TextUtils.isEmpty(resp)) return

        try {
            var json = JSONObject.parseObject(resp)
            json = when (val dataNode = json["data"]) {
                is JSONObject -> dataNode
                is String -> JSONObject.parseObject(dataNode)
                else -> json // 其他类型仍落回外层对象
            }
            val raw = json["video_list"] ?: return
            // 统一转为 Long，允许数值/字符串/空数组
            val mask: Long = when (raw) {
                is Number -> raw.toLong()
                is String -> raw.toLongOrNull() ?: return
                else -> when {
                    // An empty array counts as mask 0: the month is still recorded but no days are
                    // tagged; any other type aborts.
                    raw is Collection<*> && raw.isEmpty() -> 0L
                    else -> return
                }
            }
            // 将该月记录到集合
            dateDataSet.add(monthForApi)

            // 计算该月天数，根据位掩码生成有数据的日期
            val formattedMonth = formateDateParam(monthForApi)
            // A formatted month shorter than yyyyMM, or an invalid one, throws here and lands in
            // the catch.
            val y = formattedMonth.substring(0, 4).toInt()
            val m = formattedMonth.substring(4, 6).toInt()
            val daysInMonth = YearMonth.of(y, m).lengthOfMonth()

            val datesInMonth = mutableListOf<String>()
            for (day in 1..daysInMonth) {
                // Example: mask 5 (binary 101) sets bits 0 and 2, so days 01 and 03 are tagged.
                if (((mask ushr (day - 1)) and 1L) == 1L) {
                    val dateStr8 = formattedMonth + String.format("%02d", day) // yyyyMMdd
                    datesInMonth.add(dateStr8)
                }
            }
            calendarDialog.addTagDates(datesInMonth)
        } catch (e: Exception) {
            Log.e(TAG, "解析月录像日期失败: ${e.message}")
        }
    }
