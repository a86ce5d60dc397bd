/*
 * A timer task that calls the activity's changeZoom with 0 on each run.
 */
package com.tencent.iot.explorer.link.kitlink.activity

import java.util.TimerTask

internal class ZoomOutTask(private val activity: VideoPreviewRTCActivity) : TimerTask() {
    override fun run() {
        activity.changeZoom(0)
    }
}
