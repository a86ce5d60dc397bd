package com.tencent.iot.explorer.link.mvp.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.util.AttributeSet

/**
 * The view a remote camera's video is rendered into (an Agora VideoCanvas target), zoomable in
 * steps. Its picture (getBitmap) is black until a frame is drawn: on the video surface, or, while
 * no surface exists (no hardware rendering), through lockCanvas into a frame the view keeps.
 */
open class MyGlTextureView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ZoomableTextureView(context, attrs) {

    private var frame: Bitmap? = null

    fun addZoom() {
        post { setScale(scale + ZOOM_STEP) }
    }

    fun reduceZoom() {
        post { setScale(scale - ZOOM_STEP) }
    }

    override fun lockCanvas(dirty: Rect?): Canvas? = super.lockCanvas(dirty) ?: Canvas(
        Bitmap.createBitmap(width.coerceAtLeast(1), height.coerceAtLeast(1), Bitmap.Config.ARGB_8888).also { frame = it })

    override fun getBitmap(width: Int, height: Int): Bitmap? =
        super.getBitmap(width, height) ?: if (width > 0 && height > 0) {
            frame?.let { Bitmap.createScaledBitmap(it, width, height, false) }
                ?: Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLACK) }
        } else null

    private companion object {
        const val ZOOM_STEP = 0.1f
    }
}
