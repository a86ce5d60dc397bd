/*
 * Each touch goes to a ScaleGestureDetector, and to a GestureDetector while no pinch is in
 * progress. A pinch multiplies scale through setScale, which clamps it, applies a centred matrix
 * and reports the new value. Taps, double taps and long presses are forwarded to the zoom
 * listener. Flings become one of four swipe directions.
 */
package com.tencent.iot.explorer.link.mvp.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Matrix
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.TextureView
import kotlin.math.abs

/**
 * A video view that takes gestures: taps, double taps and long presses go to the zoom listener,
 * a pinch scales the picture (1x to 4x, about the middle), a fling reports its direction.
 */
open class ZoomableTextureView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    TextureView(context, attrs) {

    interface OnZoomableTextureListener {
        fun onDoubleTap(view: ZoomableTextureView?, e: MotionEvent?): Boolean
        fun onSingleTapConfirmed(view: ZoomableTextureView?, e: MotionEvent?): Boolean
        fun onScaleChanged(view: ZoomableTextureView?, scale: Float)
        fun onLongPress(view: ZoomableTextureView?, e: MotionEvent?)
    }

    interface OnSwipeListener {
        fun onSwipeLeft(distance: Float, velocity: Float)
        fun onSwipeRight(distance: Float, velocity: Float)
        fun onSwipeUp(distance: Float, velocity: Float)
        fun onSwipeDown(distance: Float, velocity: Float)
    }

    private var zoomListener: OnZoomableTextureListener? = null
    private var swipeListener: OnSwipeListener? = null

    /** The picture's scale, 1 (whole picture) to MAX_SCALE. */
    var scale = 1f
        private set

    private val gestures = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        // Claiming the down event is what lets the detector go on to report taps, flings and long
        // presses for that gesture.
        override fun onDown(e: MotionEvent) = true

        override fun onDoubleTap(e: MotionEvent) = zoomListener?.onDoubleTap(this@ZoomableTextureView, e) ?: false

        override fun onSingleTapConfirmed(e: MotionEvent) =
            zoomListener?.onSingleTapConfirmed(this@ZoomableTextureView, e) ?: false

        override fun onLongPress(e: MotionEvent) {
            zoomListener?.onLongPress(this@ZoomableTextureView, e)
        }

        override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            val listener = swipeListener ?: return false
            // The framework may give no starting event. There is then no distance, so the fling is
            // left unhandled.
            if (e1 == null) return false
            val dx = e2.x - e1.x
            val dy = e2.y - e1.y
            // The larger axis wins, with horizontal winning ties. For example, dx=-120, dy=80
            // calls onSwipeLeft(120, …), and dx=30, dy=-90 calls onSwipeUp(90, …). Distances and
            // velocities are always passed as positive values.
            when {
                abs(dx) >= abs(dy) && dx < 0 -> listener.onSwipeLeft(-dx, abs(velocityX))
                abs(dx) >= abs(dy) -> listener.onSwipeRight(dx, abs(velocityX))
                dy < 0 -> listener.onSwipeUp(-dy, abs(velocityY))
                else -> listener.onSwipeDown(dy, abs(velocityY))
            }
            return true
        }
    })

    private val scaler = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            // Factors compound event by event. At scale 2, a factor of 1.1 gives 2.2. At 3.9, the
            // same factor is clamped to 4.
            setScale(scale * detector.scaleFactor)
            return true
        }
    })

    fun setOnZoomableTextureListener(listener: OnZoomableTextureListener?) {
        zoomListener = listener
    }

    fun setOnSwipeListener(listener: OnSwipeListener?) {
        swipeListener = listener
    }

    /** Scales the picture about the middle of the view (kept within 1..MAX_SCALE). */
    fun setScale(value: Float) {
        scale = value.coerceIn(1f, MAX_SCALE)
        // A fresh matrix replaces any earlier transform, so the picture is always scaled about the
        // view's current centre.
        setTransform(Matrix().apply { setScale(scale, scale, width / 2f, height / 2f) })
        zoomListener?.onScaleChanged(this, scale)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        scaler.onTouchEvent(event)
        // Skipping the tap detector during a pinch stops two-finger movement from also reading as
        // a fling or a long press.
        if (!scaler.isInProgress) gestures.onTouchEvent(event)
        // Consuming every event keeps the rest of the gesture coming to this view.
        return true
    }

    companion object {
        const val MAX_SCALE = 4f
    }
}
