package com.tencent.iot.explorer.link.mvp.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * A 24-hour time ruler. The time under its centre line is the current time (seconds of the day);
 * dragging the ruler sideways moves that time and reports each new value to onTimeChanged. The
 * day's recordings are drawn as bars.
 */
class TimeRulerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private var currentTime = 0
    private var records: List<IntRange> = emptyList()
    private var lastX = 0f
    private val density = resources.displayMetrics.density
    /** One hour spans 120 dp. */
    private val pxPerSecond = 120 * density / 3600
    private val tickPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.GRAY
        strokeWidth = density
        textSize = 10 * density
    }
    private val recordPaint = Paint().apply { color = 0x662E9D4F }
    private val cursorPaint = Paint().apply {
        color = Color.RED
        strokeWidth = 2 * density
    }

    /** Called with the new time (seconds of the day) at each step of a drag. */
    var onTimeChanged: ((Int) -> Unit)? = null

    fun getCurrentTime(): Int = currentTime

    fun setCurrentTime(time: Int) {
        currentTime = time.coerceIn(0, DAY - 1)
        invalidate()
    }

    /** The recordings to draw, in seconds of the day. */
    fun setRecords(ranges: List<IntRange>) {
        records = ranges
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val center = width / 2f
        val h = height.toFloat()
        fun x(t: Int) = center + (t - currentTime) * pxPerSecond
        for (r in records) canvas.drawRect(x(r.first), 0f, x(r.last), h, recordPaint)
        // A tick every 10 minutes, a taller one with its label each hour.
        var t = (currentTime - center / pxPerSecond).toInt().coerceAtLeast(0) / TICK * TICK
        while (t < DAY && x(t) <= width) {
            val hour = t % 3600 == 0
            canvas.drawLine(x(t), if (hour) h / 2 else h * 3 / 4, x(t), h, tickPaint)
            if (hour) canvas.drawText(String.format("%02d:00", t / 3600), x(t) + 2 * density, tickPaint.textSize, tickPaint)
            t += TICK
        }
        canvas.drawLine(center, 0f, center, h, cursorPaint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastX = event.x
                parent?.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> {
                // Dragging to the left moves later in the day.
                val moved = ((lastX - event.x) / pxPerSecond).toInt()
                if (moved != 0) {
                    lastX -= moved * pxPerSecond
                    setCurrentTime(currentTime + moved)
                    onTimeChanged?.invoke(currentTime)
                }
            }
        }
        return true
    }

    private companion object {
        const val DAY = 24 * 3600
        const val TICK = 600
    }
}
