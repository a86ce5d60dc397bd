/*
 * Each run sends a Ptz command for an up, down, left or right action to the device over XP2P. The
 * command goes into the shared Ref holder, so the caller sees the last value; the blocking send
 * runs on a new thread, and an empty reply is swapped on the main dispatcher for an error text in
 * a local holder.
 */
package com.tencent.iot.explorer.link.kitlink.activity

import android.text.TextUtils
import android.util.Log
import com.tencent.iot.explorer.link.Command
import com.tencent.iot.explorer.link.R
import com.tencent.iot.explorer.link.mvp.view.ActionTypeEnum
import com.tencent.xnet.XP2P
import java.util.TimerTask
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PtzCommandTask(private val actionTypeEnum: ActionTypeEnum, private val command: Ref.ObjectRef<String>, private val activity: VideoPreviewActivity): TimerTask() {
    override fun run() {
        // Other actions leave command.element unchanged, so any nonempty earlier command is sent
        // again.
        when(actionTypeEnum) {
            ActionTypeEnum.UP -> command.element = Command.getPtzUpCommand(0)
            ActionTypeEnum.DOWN -> command.element = Command.getPtzDownCommand(0)
            ActionTypeEnum.LEFT -> command.element = Command.getPtzLeftCommand(0)
            ActionTypeEnum.RIGHT -> command.element = Command.getPtzRightCommand(0)
            else -> {}
        }
        // This try covers only creating and starting the thread; exceptions inside its body are
        // not caught here.
        try {
            Thread {
                Log.e("云台", " " + command.element)
                if (command.element.isNotEmpty()) {
                    val commandRsp = Ref.ObjectRef<String>()
                    // The device is addressed as productId/deviceName with a timeout argument of
                    // 2000000; a null reply becomes an empty string.
                    commandRsp.element =
                            XP2P.postCommandRequestSync(
                                "${activity.productId}/${activity.deviceName}",
                                command.element.toByteArray(), command.element.toByteArray().size.toLong(), 2000000)?:""
                    (activity as CoroutineScope).launch(Dispatchers.Main) {
                        if (TextUtils.isEmpty(commandRsp.element)) {
                            commandRsp.element = activity.getString(R.string.command_with_error, "1")
                        }
                    }
                }
            }.start()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
