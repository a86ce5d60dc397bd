/*
 * Shows a plain Android TextView as a Flutter platform view, red and 100 pixels high. Its text
 * comes from the "initParams" creation argument, with a fixed Chinese default when that entry is
 * missing or is not a string.
 */
package com.example.secueye_flutter.plugin

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.platform.PlatformView

class FlutterTextViewView(
    context: Context,
    messenger: BinaryMessenger,
    viewId: Int,
    args: Map<String, Any>?
) : PlatformView {

    val textView: TextView = TextView(context)


    init {
        val param = args?.get("initParams") as? String
        textView.text = param ?: "默认文本"
        textView.height = 100
        textView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        textView.setBackgroundColor(Color.RED)
    }

    override fun getView(): View = textView
    /**
     * Holds no resources of its own, so nothing is released here.
     */
    override fun dispose() {}

}
