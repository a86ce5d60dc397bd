/*
 * Timer task that calls the activity's changeZoom with 1 whenever it runs.
 */
package com.tencent.iot.explorer.link.kitlink.activity

import java.util.TimerTask

class VideoPreviewZoomInTask(private val activity: VideoPreviewActivity) : TimerTask() {
    override fun run() {
        activity.changeZoom(1)
    }
}
