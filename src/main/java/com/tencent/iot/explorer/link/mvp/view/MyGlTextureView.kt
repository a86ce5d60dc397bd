package com.tencent.iot.explorer.link.mvp.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.util.AttributeSet

/**
 * The view a remote camera's video is rendered into (an Agora VideoCanvas target), zoomable in
 * steps. Its picture (getBitmap) is black until the video surface exists.
 */
open class MyGlTextureView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ZoomableTextureView(context, attrs) {

    fun addZoom() {
        post { setScale(scale + ZOOM_STEP) }
    }

    fun reduceZoom() {
        post { setScale(scale - ZOOM_STEP) }
    }

    override fun getBitmap(width: Int, height: Int): Bitmap? =
        super.getBitmap(width, height) ?: if (width > 0 && height > 0) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLACK) }
        } else null

    private companion object {
        const val ZOOM_STEP = 0.1f
    }
}
