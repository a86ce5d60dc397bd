/*
 * Timer task that calls the activity's focus with 1 when run.
 */
package com.tencent.iot.explorer.link.kitlink.activity

import java.util.TimerTask

class FocusOnTask(private val activity: VideoPreviewActivity) : TimerTask() {
    override fun run() {
        activity.focus(1)
    }
}
