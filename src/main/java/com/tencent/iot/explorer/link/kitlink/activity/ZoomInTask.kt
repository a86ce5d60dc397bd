/*
 * A timer task that calls the activity's changeZoom with 1 on each run.
 */
package com.tencent.iot.explorer.link.kitlink.activity

import java.util.TimerTask

internal class ZoomInTask(private val activity: VideoPreviewRTCActivity) : TimerTask() {
    override fun run() {
        activity.changeZoom(1)
    }
}
