package com.tencent.iot.explorer.link.mvp.view

import android.content.Context
import android.util.AttributeSet
import android.view.TextureView

/** The view a remote camera's video is rendered into (an Agora VideoCanvas target). */
open class MyGlTextureView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    TextureView(context, attrs)
