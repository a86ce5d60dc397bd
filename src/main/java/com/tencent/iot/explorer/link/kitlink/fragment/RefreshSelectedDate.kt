/*
 * Forwards the date to refreshDateTime; a null date throws NullPointerException.
 */
package com.tencent.iot.explorer.link.kitlink.fragment

import java.util.Date

internal fun VideoRTCPlaybackFragment.refreshSelectedDate(selectedDate: Date?) {
    refreshDateTime(selectedDate!!)
}
