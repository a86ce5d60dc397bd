/*
 * A timer task that calls the activity's focus with 1 on each run.
 */
package com.tencent.iot.explorer.link.kitlink.activity

import java.util.TimerTask

internal class FocusIncreaseTask(private val activity: VideoPreviewRTCActivity) : TimerTask() {
    override fun run() {
        activity.focus(1)
    }
}
