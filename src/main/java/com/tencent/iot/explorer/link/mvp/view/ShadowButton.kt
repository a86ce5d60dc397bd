package com.tencent.iot.explorer.link.mvp.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton

/** A round button of the landscape control bar; its selected state marks an active control. */
class ShadowButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatButton(context, attrs)
