/*
 * Builds one tappable text row per option, in list order, and hands the row's position and option
 * to onItemClicked. Cancel only closes the dialog. Because a dismiss listener is installed,
 * onDismissed is called however the dialog closes.
 */
package com.tencent.iot.explorer.link.customview.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.tencent.iot.explorer.link.R
import com.tencent.iot.explorer.link.customview.dialog.entity.DevOption

/**
 * A device's settings as a list: a tap on one closes the dialog and hands it to the listener
 * (which opens its editor); "go" opens the device itself.
 */
class MoreOptionDialog(context: Context, title: String, options: List<DevOption>) : Dialog(context) {
    private var listener: OnDismisListener? = null

    init {
        plain(R.layout.popup_more_options_layout)
        findViewById<TextView>(R.id.tv_title).text = title
        val box = findViewById<LinearLayout>(R.id.ll_options)
        options.forEachIndexed { pos, option ->
            box.addView(TextView(context).apply {
                text = option.optionName
                // 15 is in sp, and the padding on the next line is in raw pixels.
                textSize = 15f
                setPadding(0, 24, 0, 24)
                setOnClickListener { dismiss(); listener?.onItemClicked(pos, option) }
            })
        }
        findViewById<View>(R.id.btn_cancel).setOnClickListener { dismiss() }
        findViewById<View>(R.id.btn_confirm).setOnClickListener { dismiss(); listener?.onGoClicked() }
        // Also runs after a row tap or the go button, since both of those call dismiss.
        setOnDismissListener { listener?.onDismissed() }
    }

    fun setOnDismisListener(listener: OnDismisListener) {
        this.listener = listener
    }

    interface OnDismisListener {
        fun onDismissed()
        fun onItemClicked(pos: Int, devOption: DevOption?)
        fun onGoClicked()
    }
}
