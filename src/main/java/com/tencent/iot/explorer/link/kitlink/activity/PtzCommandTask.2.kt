/*
 * A timer task that turns a pan-tilt direction into a ptz press command and keeps it in a shared
 * reference. It then sends the command through the activity's SendMsg, inside a JSON custom
 * request with the channel name and uid.
 */
package com.tencent.iot.explorer.link.kitlink.activity

import com.tencent.iot.explorer.link.mvp.view.ActionTypeEnum
import java.util.TimerTask
import kotlin.jvm.internal.Ref

internal class PtzCommandTask(
    private val actionTypeEnum: ActionTypeEnum,
    private val command: Ref.ObjectRef<String>,
    private val activity: VideoPreviewRTCActivity
) : TimerTask() {
    override fun run() {
        // Other directions leave the reference unchanged, so a command set by an earlier run is
        // sent again.
        when (actionTypeEnum) {
            ActionTypeEnum.UP -> command.element = "ptz_up_press"
            ActionTypeEnum.DOWN -> command.element = "ptz_down_press"
            ActionTypeEnum.RIGHT -> command.element = "ptz_right_press"
            ActionTypeEnum.LEFT -> command.element = "ptz_left_press"
            else -> {

            }
        }
        // Skips sending while no command has been set.
        if (command.element != "") {
            activity.SendMsg(
                "{\"channel\":0,\"channel_name\":\"" + activity.rtcChannelName + "\",\"ver\":1,\"rtc_uid\":" + activity.rtcUid + ",\"data\":{\"topic\":\"ptz\",\"message_id\":4,\"data\":{\"cmd\":\"" + command.element + "\"}},\"cmd\":\"custom\",\"type\":\"request\",\"seq\":4}"
            )
        }
    }

}
