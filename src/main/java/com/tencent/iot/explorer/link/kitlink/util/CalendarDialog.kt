package com.tencent.iot.explorer.link.kitlink.util

import android.app.Dialog
import android.content.Context
import android.widget.TextView
import com.tencent.iot.explorer.link.R
import com.tencent.iot.explorer.link.customview.dialog.plain

/** The month's calendar dialog: addTagDates lists the days (yyyyMMdd) that have recordings. */
class CalendarDialog(context: Context) : Dialog(context) {
    private val tagDates = sortedSetOf<String>()

    init {
        plain(R.layout.popup_calendar_layout)
    }

    fun addTagDates(dates: List<String>) {
        tagDates.addAll(dates)
        findViewById<TextView>(R.id.tv_content).text = tagDates.joinToString(" ")
    }
}
