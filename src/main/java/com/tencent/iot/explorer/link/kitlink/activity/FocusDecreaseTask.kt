/*
 * A timer task that calls the activity's focus with 0 on each run.
 */
package com.tencent.iot.explorer.link.kitlink.activity

import java.util.TimerTask

internal class FocusDecreaseTask(private val activity: VideoPreviewRTCActivity) : TimerTask() {
    override fun run() {
        activity.focus(0)
    }
}
