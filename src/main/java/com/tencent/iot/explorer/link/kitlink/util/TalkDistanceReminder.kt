/*
 * Shows a reminder dialog until the user confirms it once, and reports through its return value
 * whether a dialog was shown. Confirming stores a flag in private shared preferences, so later
 * calls return false at once. The dialog cannot be cancelled by back press or outside touch, and
 * its confirm button stays disabled while a three-second countdown updates its label. Dismissing
 * the dialog cancels the timer, and the window is sized and the timer started only after show().
 */
package com.tencent.iot.explorer.link.kitlink.util

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.CountDownTimer
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import com.tencent.iot.explorer.link.R

object TalkDistanceReminder {

    private const val PREFERENCES_NAME = "talk_distance_reminder"
    private const val KEY_ACKNOWLEDGED = "acknowledged"
    private const val COUNTDOWN_MILLIS = 3_000L

    fun showIfNeeded(activity: Activity): Boolean {
        val preferences = activity.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
        if (preferences.getBoolean(KEY_ACKNOWLEDGED, false)) {
            return false
        }

        val dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_talk_distance_reminder)
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)

        val confirmButton = dialog.findViewById<Button>(R.id.btn_talk_distance_confirm)
        confirmButton.isEnabled = false

        val countDownTimer = object : CountDownTimer(COUNTDOWN_MILLIS, 1_000L) {
            override fun onTick(millisUntilFinished: Long) {
                // Rounds up to whole seconds, e.g. 2400 ms left gives (2400 + 999) / 1000 = 3, so
                // the label never shows 0 before onFinish enables the button.
                val seconds = (millisUntilFinished + 999L) / 1_000L
                confirmButton.text = activity.getString(R.string.talk_distance_confirm_countdown, seconds)
            }

            override fun onFinish() {
                confirmButton.isEnabled = true
                confirmButton.setText(R.string.talk_distance_confirm)
            }
        }

        confirmButton.setOnClickListener {
            // The flag is written only here, so a dialog dismissed in any other way appears again
            // on the next call.
            preferences.edit().putBoolean(KEY_ACKNOWLEDGED, true).apply()
            dialog.dismiss()
        }
        dialog.setOnDismissListener { countDownTimer.cancel() }
        dialog.show()

        dialog.window?.apply {
            setBackgroundDrawableResource(android.R.color.transparent)
            // The width is 82% of the screen, e.g. 1080 px gives 885 px after truncation.
            setLayout((activity.resources.displayMetrics.widthPixels * 0.82f).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        countDownTimer.start()
        return true
    }
}
