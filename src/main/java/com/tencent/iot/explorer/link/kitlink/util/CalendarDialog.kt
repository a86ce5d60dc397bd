package com.tencent.iot.explorer.link.kitlink.util

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.ArrayAdapter
import android.widget.GridView
import android.widget.TextView
import com.tencent.iot.explorer.link.R
import com.tencent.iot.explorer.link.customview.dialog.plain
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * The calendar dialog of one month, named in its title; the previous/next month buttons show the
 * month before and after, and each month shown goes to onMonthChanged (yyyyMM). addTagDates adds
 * the days (yyyyMMdd) that have recordings; those of the month shown are listed. A day tapped
 * closes it and goes to onDatePicked.
 */
class CalendarDialog(context: Context) : Dialog(context) {
    private val tagDates = sortedSetOf<String>()
    private val days = ArrayAdapter<String>(context, R.layout.item_spinner_each)
    private val month = Calendar.getInstance()
    /** The month shown, yyyyMM. */
    private var shown = ""
    var onDatePicked: ((Date) -> Unit)? = null
    var onMonthChanged: ((String) -> Unit)? = null

    init {
        plain(R.layout.popup_calendar_layout)
        findViewById<GridView>(R.id.calendar_view).apply {
            adapter = days
            setOnItemClickListener { _, _, position, _ ->
                dismiss()
                onDatePicked?.invoke(SimpleDateFormat("yyyyMMdd", Locale.US).parse(days.getItem(position)!!)!!)
            }
        }
        findViewById<View>(R.id.btn_last_month).setOnClickListener { moveMonth(-1) }
        findViewById<View>(R.id.btn_next_month).setOnClickListener { moveMonth(1) }
    }

    /** Shows the month of the date. */
    fun showMonth(date: Date) {
        month.time = date
        moveMonth(0)
    }

    private fun moveMonth(months: Int) {
        month.add(Calendar.MONTH, months)
        shown = SimpleDateFormat("yyyyMM", Locale.US).format(month.time)
        findViewById<TextView>(R.id.tv_title).text = SimpleDateFormat("yyyy-MM", Locale.US).format(month.time)
        showDays()
        onMonthChanged?.invoke(shown)
    }

    fun addTagDates(dates: List<String>) {
        tagDates.addAll(dates)
        showDays()
    }

    private fun showDays() {
        days.clear()
        days.addAll(tagDates.filter { it.startsWith(shown) })
    }
}
