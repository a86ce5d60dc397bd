/*
 * A private constructor builds the window, the title and the two buttons. Each public constructor
 * then fills in either the slider or the radio group. Both buttons dismiss the dialog first and
 * then call the listener, so a caller reads progress or currentIndex inside onSaveClicked. The
 * plain extension gives both dialogs in this package the same window setup.
 */
package com.tencent.iot.explorer.link.customview.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.Window
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.SeekBar
import android.widget.TextView
import com.tencent.iot.explorer.link.R
import com.tencent.iot.explorer.link.customview.dialog.entity.DevOption
import com.tencent.iot.explorer.link.customview.dialog.entity.KeyBooleanValue
import kotlin.math.roundToInt

/**
 * Sets one device setting: a number on a slider (progress) or one of a list of choices
 * (currentIndex, -1 while none is chosen). Cancel and save close it and tell the listener.
 */
class DevModeSetDialog private constructor(context: Context, title: String) : Dialog(context) {
    var currentIndex = -1
    var progress = 0f
    private var listener: OnDismisListener? = null

    init {
        plain(R.layout.popup_dev_mode_set_layout)
        findViewById<TextView>(R.id.tv_title).text = title
        findViewById<View>(R.id.btn_cancel).setOnClickListener { dismiss(); listener?.onCancelClicked() }
        findViewById<View>(R.id.btn_confirm).setOnClickListener { dismiss(); listener?.onSaveClicked() }
    }

    /** A number from mode.min to mode.max in steps of mode.step, starting at value. */
    constructor(context: Context, title: String, mode: DevOption.ModeInt, value: Float) : this(context, title) {
        // Takes the step from the template's text. If it won't parse, or is zero or negative, it
        // falls back to 1, which keeps the divisions below from dividing by zero.
        val step = mode.step.toFloatOrNull()?.takeIf { it > 0 } ?: 1f
        val text = findViewById<TextView>(R.id.tv_content)
        // Clamps the start value into the range. Kotlin's coerceIn throws if min is greater than
        // max.
        progress = value.coerceIn(mode.min, mode.max)
        text.text = format(mode, progress)
        findViewById<SeekBar>(R.id.sb_progress).apply {
            visibility = View.VISIBLE
            // The SeekBar counts whole steps, not values. For example, min 16, max 30 and step 0.5
            // give max 28.
            max = ((mode.max - mode.min) / step).roundToInt()
            // Converts the value to steps: 20 with min 16 and step 0.5 gives (20-16)/0.5 = 8. The
            // listener is attached after this call, so setting the start position does not reach
            // it.
            setProgress(((this@DevModeSetDialog.progress - mode.min) / step).roundToInt())
            setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(bar: SeekBar, steps: Int, fromUser: Boolean) {
                    // Turns steps back into a value: 8 steps gives 16 + 8*0.5 = 20.
                    this@DevModeSetDialog.progress = mode.min + steps * step
                    text.text = format(mode, this@DevModeSetDialog.progress)
                }

                override fun onStartTrackingTouch(bar: SeekBar) {}
                override fun onStopTrackingTouch(bar: SeekBar) {}
            })
        }
    }

    /** One of values, starting at index. */
    constructor(context: Context, title: String, values: List<KeyBooleanValue>, index: Int) : this(context, title) {
        // An index of -1 or one outside values leaves no button checked.
        currentIndex = index
        val group = findViewById<RadioGroup>(R.id.rg_options)
        values.forEachIndexed { i, value ->
            group.addView(RadioButton(context).apply {
                // Each button gets its own id, so the RadioGroup can keep only one button checked
                // at a time.
                id = View.generateViewId()
                text = value.value
                isChecked = i == index
                // Records the position the user tapped in values, which is the index into that
                // list.
                setOnClickListener { currentIndex = i }
            })
        }
    }

    fun setOnDismisListener(listener: OnDismisListener) {
        this.listener = listener
    }

    /**
     * With ifInteger, 20.4 shows as "20". Otherwise the value shows as Float.toString, for example
     * "20.4".
     */
    private fun format(mode: DevOption.ModeInt, value: Float): String =
        if (mode.ifInteger) value.roundToInt().toString() else value.toString()

    interface OnDismisListener {
        fun onCancelClicked()
        fun onSaveClicked()
    }
}

/** A dialog of the app's look: no title bar, the layout on a transparent window. */
internal fun Dialog.plain(layout: Int) {
    // Must come before setContentView, because Android throws if a window feature is requested
    // after content has been added.
    requestWindowFeature(Window.FEATURE_NO_TITLE)
    setContentView(layout)
    window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
}
