package com.tencent.iot.explorer.link.kitlink.util

import android.app.Dialog
import android.content.Context
import android.widget.ArrayAdapter
import android.widget.GridView
import com.tencent.iot.explorer.link.R
import com.tencent.iot.explorer.link.customview.dialog.plain
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The month's calendar dialog: addTagDates lists the days (yyyyMMdd) that have recordings; a day
 * tapped closes it and goes to onDatePicked.
 */
class CalendarDialog(context: Context) : Dialog(context) {
    private val tagDates = sortedSetOf<String>()
    private val days = ArrayAdapter<String>(context, R.layout.item_spinner_each)
    var onDatePicked: ((Date) -> Unit)? = null

    init {
        plain(R.layout.popup_calendar_layout)
        findViewById<GridView>(R.id.calendar_view).apply {
            adapter = days
            setOnItemClickListener { _, _, position, _ ->
                dismiss()
                onDatePicked?.invoke(SimpleDateFormat("yyyyMMdd", Locale.US).parse(days.getItem(position)!!)!!)
            }
        }
    }

    fun addTagDates(dates: List<String>) {
        tagDates.addAll(dates)
        days.clear()
        days.addAll(tagDates)
    }
}
