package com.tencent.iot.explorer.link.kitlink.util

import android.app.Dialog
import android.content.Context
import android.widget.TextView
import com.tencent.iot.explorer.link.R

/** A month calendar; addTagDates marks the days (yyyyMMdd) that have recordings, listed in it. */
class CalendarDialog(context: Context) : Dialog(context) {
    private val tagDates = sortedSetOf<String>()
    private val content = TextView(context).apply { id = R.id.tv_content }

    init {
        setContentView(content)
    }

    fun addTagDates(dates: List<String>) {
        tagDates.addAll(dates)
        content.text = tagDates.joinToString(" ")
    }
}
