/*
 * Timer task that calls the activity's focus with 0 when run.
 */
package com.tencent.iot.explorer.link.kitlink.activity

import java.util.TimerTask

class FocusOffTask(private val activity: VideoPreviewActivity) : TimerTask() {
    override fun run() {
        activity.focus(0)
    }
}
