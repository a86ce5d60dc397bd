/*
 * Draws a pill-shaped translucent indicator whose look depends on two values supplied from outside
 * through setLiquidState. That method clamps and stores the values and requests a redraw only when
 * they change. onDraw then reads them to fill a vertical gradient with a drop shadow and to stroke
 * a gradient border. When motion is strong enough, it also adds two colored arcs on opposite ends.
 * Press strength raises the opacity and the shadow, and the sign of motion decides which arc gets
 * which color.
 */
package com.tencent.iot.explorer.link.customview.home

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import kotlin.math.abs
import kotlin.ranges.coerceIn

class LiquidGlassIndicatorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Multiplies every dp-based measurement (stroke widths, insets, shadow) into pixels.
     */
    private val density = resources.displayMetrics.density

    private val bounds = RectF()
    private val surfacePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 1.2f * density
    }
    private val dispersionPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeWidth = 1.1f * density
    }

    private var pressProgress = 0f
    private var motionFraction = 0f

    /**
     * Press is clamped to 0..1 and motion to -1..1, and an unchanged pair returns early, so
     * repeated calls with the same state skip invalidate.
     */
    fun setLiquidState(pressProgress: Float, motionFraction: Float) {
        val normalizedPress = pressProgress.coerceIn(0f, 1f)
        val normalizedMotion = motionFraction.coerceIn(-1f, 1f)
        if (this.pressProgress == normalizedPress && this.motionFraction == normalizedMotion) {
            return
        }
        this.pressProgress = normalizedPress
        this.motionFraction = normalizedMotion
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (width == 0 || height == 0) return

        val inset = 1.5f * density
        bounds.set(inset, inset, width - inset, height - inset)
        // Half the inset height gives fully round ends; for example, a rect 40px tall gets 20px
        // corner radii.
        val radius = bounds.height() / 2f
        val motionStrength = abs(motionFraction)

        // Alphas grow linearly with press: at press 0 the top stop is 84 and the bottom 58, and at
        // press 1 they reach 108 and 78.
        val surfaceAlpha = (84 + 24 * pressProgress).toInt()
        val bottomAlpha = (58 + 20 * pressProgress).toInt()

        surfacePaint.shader = LinearGradient(
            0f,
            bounds.top,
            0f,
            bounds.bottom,
            intArrayOf(
                Color.argb(surfaceAlpha, 255, 255, 255),
                Color.argb(28 + (14 * pressProgress).toInt(), 245, 250, 255),
                Color.argb(bottomAlpha, 205, 230, 255)
            ),
            floatArrayOf(0f, 0.52f, 1f),
            Shader.TileMode.CLAMP
        )
        // As press goes from 0 to 1, the shadow blur widens from 4dp to 7dp and its alpha rises
        // from 40 to 62.
        surfacePaint.setShadowLayer(
            (4f + 3f * pressProgress) * density,
            0f,
            2f * density,
            Color.argb((40 + 22 * pressProgress).toInt(), 30, 65, 100)
        )
        canvas.drawRoundRect(bounds, radius, radius, surfacePaint)

        borderPaint.shader = LinearGradient(
            0f,
            bounds.top,
            0f,
            bounds.bottom,
            Color.argb(225, 255, 255, 255),
            Color.argb(80, 180, 215, 245),
            Shader.TileMode.CLAMP
        )
        canvas.drawRoundRect(bounds, radius, radius, borderPaint)

        // Colored edge arcs whose sides swap with the direction of motion
        if (motionStrength > 0.04f) {
            // Alpha scales with both motion and press, so the arcs vanish at press 0 and peak at
            // 48 with full motion and press.
            val alpha = motionStrength * 48f * pressProgress
            // Positive motion makes the left arc (105° to 255°) blue and the right arc (-75° to
            // 75°) red, and negative motion swaps them.
            val leftToRight = motionFraction > 0f
            // A copy of bounds inset by another 3dp keeps the arcs inside the border stroke.
            val highlightBounds = RectF(bounds).apply {
                inset(3f * density, 3f * density)
            }

            dispersionPaint.color = if (leftToRight) {
                Color.argb(alpha.toInt(), 0, 180, 255)
            } else {
                Color.argb(alpha.toInt(), 255, 70, 110)
            }
            canvas.drawArc(highlightBounds, 105f, 150f, false, dispersionPaint)

            dispersionPaint.color = if (leftToRight) {
                Color.argb(alpha.toInt(), 255, 70, 110)
            } else {
                Color.argb(alpha.toInt(), 0, 180, 255)
            }
            canvas.drawArc(highlightBounds, -75f, 150f, false, dispersionPaint)
        }
    }
}
