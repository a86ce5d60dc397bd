/*
 * Timer task that calls the activity's changeZoom with 0 whenever it runs.
 */
package com.tencent.iot.explorer.link.kitlink.activity

import java.util.TimerTask

class ZoomOutTask(private val activity: VideoPreviewActivity) : TimerTask() {
    override fun run() {
        activity.changeZoom(0)
    }
}
