package com.tencent.iot.explorer.link.mvp.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import kotlin.math.hypot
import kotlin.math.min

/**
 * The PTZ joystick: a round pad (model's background picture) with a knob that follows the finger
 * inside it. It reports the press, the knob's offset (each axis -1..1, y up) and the release.
 */
class TouchView(context: Context) : View(context) {

    /** How the pad looks. */
    class Model {
        var bgResId = 0
            private set

        fun setBgResId(resId: Int) {
            bgResId = resId
        }
    }

    val model = Model()
    private var listener: JoystickTouchViewListener? = null
    private var defaultSize = 0
    private var padding = 0
    private var minimal = false
    private var knobX = 0f
    private var knobY = 0f
    private val knobPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }

    /** The smaller knob of the portrait panel (true) or the larger one of landscape. */
    fun setMinimalStyle(minimal: Boolean) {
        this.minimal = minimal
        invalidate()
    }

    /** The view's side (pixels) and the margin around the pad. */
    fun setDefaultSize(size: Int, padding: Int) {
        defaultSize = size
        this.padding = padding
        requestLayout()
    }

    fun setListener(listener: JoystickTouchViewListener) {
        this.listener = listener
    }

    /** Puts the knob back in the middle. */
    fun resetView() {
        knobX = 0f
        knobY = 0f
        invalidate()
        listener?.onReset()
    }

    private fun radius() = (min(width, height) / 2 - padding).coerceAtLeast(1).toFloat()

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (defaultSize > 0) setMeasuredDimension(defaultSize, defaultSize)
        else super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onDraw(canvas: Canvas) {
        val cx = width / 2f
        val cy = height / 2f
        val r = radius()
        if (model.bgResId != 0) {
            ContextCompat.getDrawable(context, model.bgResId)?.let {
                it.setBounds((cx - r).toInt(), (cy - r).toInt(), (cx + r).toInt(), (cy + r).toInt())
                it.draw(canvas)
            }
        }
        canvas.drawCircle(cx + knobX, cy + knobY, r / if (minimal) 4 else 3, knobPaint)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                if (event.actionMasked == MotionEvent.ACTION_DOWN) listener?.onActionDown()
                val r = radius()
                var dx = event.x - width / 2f
                var dy = event.y - height / 2f
                val distance = hypot(dx, dy)
                if (distance > r) {
                    dx = dx * r / distance
                    dy = dy * r / distance
                }
                knobX = dx
                knobY = dy
                invalidate()
                if (distance > 0) listener?.onTouch(dx / r, -dy / r)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> listener?.onActionUp()
        }
        return true
    }
}
