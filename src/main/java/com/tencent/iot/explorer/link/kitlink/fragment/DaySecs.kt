/*
 * Returns the time ruler's current time, or 0 when the ruler isn't found; the fragment's view must
 * exist.
 */
package com.tencent.iot.explorer.link.kitlink.fragment

import com.tencent.iot.explorer.link.R
import com.tencent.iot.explorer.link.mvp.view.TimeRulerView

internal suspend fun VideoRTCPlaybackFragment.daySecs() : Int {
    val rtc_time_rule_view = view!!.findViewById<TimeRulerView>(R.id.rtc_time_rule_view)
    return rtc_time_rule_view?.getCurrentTime() ?: 0
}
