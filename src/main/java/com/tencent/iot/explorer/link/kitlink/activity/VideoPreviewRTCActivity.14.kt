package com.tencent.iot.explorer.link.kitlink.activity

import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.tencent.iot.explorer.link.R
import com.tencent.iot.explorer.link.demo.video.playback.cloudPlayback.event.EventView
import com.tencent.iot.explorer.link.kitlink.util.ScreenUtil
import com.tencent.iot.explorer.link.kitlink.util.VolumeChangeObserver
import com.tencent.iot.explorer.link.mvp.view.ActionTypeEnum
import com.tencent.iot.explorer.link.mvp.view.JoystickTouchViewListener
import com.tencent.iot.explorer.link.mvp.view.TouchView
import java.lang.ref.WeakReference
import java.util.Timer
import java.util.TimerTask
import kotlin.concurrent.thread
import kotlin.math.atan2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope

class VideoPreviewRTCActivity : BaseActivity(), EventView, CoroutineScope by MainScope(), VolumeChangeObserver.VolumeChangeListener, ViewTreeObserver.OnGlobalLayoutListener {

    private val MSG_UPDATE_HUD: Int

    val QUALITY_STANDARD: String
    val QUALITY_HIGH: String
    val QUALITY_SUPER: String

    override var tag: String = "RtcEngine"

    var address: String? = null
    var lat: String? = null
    var lon: String? = null

    //rtc
    internal var rtcUid: Long = 0

    internal var rtcChannelName: String? = null //房间名称

    private var orientationV = true

    private var ptzTimer: Timer? = null
    private var timer: Timer? = null

    private var touchView: TouchView? = null
    private var lastActionTypeEnum: ActionTypeEnum? = null


    override fun onGlobalLayout() {
        touchView!!.setMinimalStyle(orientationV)
        // A View can have only one parent, so it is detached before addView, which would otherwise
        // throw.
        if (touchView!!.parent != null) {
            (touchView!!.parent as ViewGroup).removeView(touchView as View)
        }
        if (orientationV) {
            // If the portrait container has no height yet, this returns before the listener is
            // removed, so it runs again on the next layout. The joystick stays detached until
            // then.
            if (findViewById<LinearLayout>(R.id.rl_touch_view).height == 0) {
                return
            }
            touchView!!.model.setBgResId(R.drawable.ui_pic_joystick_right_pad2)
            val padding = resources.getDimensionPixelSize(R.dimen.dimen_10)
            // Width is twice the padding plus 150dp of pad. Landscape uses 120dp.
            touchView!!.setDefaultSize(padding * 2 + ScreenUtil.dp2Px(this, 150f), padding) //x，y 方向
            val layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            )
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE)
            touchView!!.layoutParams = layoutParams
            findViewById<LinearLayout>(R.id.rl_touch_view).addView(touchView as View)
        } else {
            touchView!!.model.setBgResId(R.drawable.ui_pic_joystick_right_pad3)
            val padding = resources.getDimensionPixelSize(R.dimen.dimen_10)
            touchView!!.setDefaultSize(
                padding * 2 + ScreenUtil.dp2Px(this, 120f),
                padding
            ) //x，y 方向
            val layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            )
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE)
            touchView!!.layoutParams = layoutParams
            findViewById<RelativeLayout>(R.id.full_screen).addView(touchView as View)
        }

        //监听回调
        touchView!!.setListener(object : JoystickTouchViewListener {
            override fun onActionDown() {
            }

            override fun onTouch(xProcess: Float, yProcess: Float) {
                var actionTypeEnum: ActionTypeEnum
                // atan2(y, x) gives -180..180 degrees, and the sectors treat positive y as up. For
                // example, x=0, y=1 gives 90, which is UP, and x=1, y=1 gives 45, which is
                // UP_RIGHT.
                val roteSpan = Math.toDegrees(atan2(yProcess.toDouble(), xProcess.toDouble()))
                var currentAction = ""
                if (roteSpan < 22.5 && roteSpan > -22.5) { //0
                    actionTypeEnum = ActionTypeEnum.RIGHT //右
                } else if (roteSpan >= 22.5 && roteSpan < 67.5) { // 45
                    actionTypeEnum = ActionTypeEnum.UP_RIGHT //上右
                } else if (roteSpan >= 67.5 && roteSpan < 112.5) { // 90
                    actionTypeEnum = ActionTypeEnum.UP //上
                } else if (roteSpan >= 112.5 && roteSpan < 157.5) { // 135
                    actionTypeEnum = ActionTypeEnum.UP_LEFT //上左
                } else if (roteSpan >= 157.5) {  // 180
                    actionTypeEnum = ActionTypeEnum.LEFT //左
                } else if (roteSpan + 360 < 202.5) { // 180
                    actionTypeEnum = ActionTypeEnum.LEFT //左
                } else if (roteSpan + 360 >= 202.5 && roteSpan + 360 < 247.5) { // 225
                    actionTypeEnum = ActionTypeEnum.DOWN_LEFT //下左
                } else if (roteSpan + 360 >= 247.5 && roteSpan + 360 < 292.5) { // 270
                    actionTypeEnum = ActionTypeEnum.DOWN //下
                } else {
                    actionTypeEnum = ActionTypeEnum.DOWN_RIGHT //下右
                }

                // If the direction is unchanged, the running timer is left alone so it keeps
                // repeating. Only a sector change restarts it.
                if (lastActionTypeEnum != null && lastActionTypeEnum!! == actionTypeEnum) {
                    lastActionTypeEnum = actionTypeEnum
                    return
                }

                if (ptzTimer != null) {
                    ptzTimer?.cancel()
                    ptzTimer = null
                }

                // The first command goes out immediately, then one follows every 1000 ms until
                // release or reset cancels the timer.
                ptzTimer = Timer()
                ptzTimer?.schedule(PtzTimerTask(actionTypeEnum , currentAction), 0, 1000)
                lastActionTypeEnum = actionTypeEnum
            }

            override fun onActionUp() {


                try {
                        // The release message is sent off the UI thread so the touch callback does
                        // not wait on sending.
                        thread {
                            val meg = "{\"channel\":0,\"channel_name\":\"" + rtcChannelName + "\",\"ver\":1,\"rtc_uid\":" + rtcUid +",\"data\":{\"topic\":\"ptz\",\"message_id\":4,\"data\":{\"cmd\":\"ptz_release_pre\"}},\"cmd\":\"custom\",\"type\":\"request\",\"seq\":4}"
                            SendMsg(meg)//通知对方
                        }


                } catch (e: Exception) {
                    e.printStackTrace()
                }
                Log.e("云台", "抬起")
                touchView!!.resetView()

                if (ptzTimer != null) {
                    ptzTimer?.cancel()
                    ptzTimer = null
                }
                // Clearing this makes the next touch start a new timer, even in the same
                // direction.
                lastActionTypeEnum = null
            }

            // This stops the repeating commands the same way release does, but sends no release
            // message.
            override fun onReset() {
                if (ptzTimer != null) {
                    ptzTimer?.cancel()
                    ptzTimer = null
                }
                lastActionTypeEnum = null
            }
        })
        // The listener is removed only after the joystick is attached, so this layout pass runs
        // once per registration.
        findViewById<LinearLayout>(R.id.rl_touch_view).viewTreeObserver.removeOnGlobalLayoutListener(this)
    }

    //定时发送云台控制指令
    private inner class PtzTimerTask(var actionTypeEnum: ActionTypeEnum, var currentActionStr: String): TimerTask() {

        override fun run() {
            if (null == rtcUid) return

            if (actionTypeEnum == lastActionTypeEnum) {
                currentActionStr = ""
            } else {
                currentActionStr = actionTypeEnum.actionName
            }

            // Straight moves use message_id and seq 1, diagonals use 2, and release uses 4.
            val meg: String = when (actionTypeEnum) {
                ActionTypeEnum.DOWN -> "{\"channel\":0,\"channel_name\":\"" + rtcChannelName + "\",\"ver\":1,\"rtc_uid\":" + rtcUid + ",\"data\":{\"topic\":\"ptz\",\"message_id\":1,\"data\":{\"cmd\":\"ptz_down\"}},\"cmd\":\"custom\",\"type\":\"request\",\"seq\":1}"
                ActionTypeEnum.LEFT -> "{\"channel\":0,\"channel_name\":\"" + rtcChannelName + "\",\"ver\":1,\"rtc_uid\":" + rtcUid + ",\"data\":{\"topic\":\"ptz\",\"message_id\":1,\"data\":{\"cmd\":\"ptz_left\"}},\"cmd\":\"custom\",\"type\":\"request\",\"seq\":1}"
                ActionTypeEnum.RIGHT -> "{\"channel\":0,\"channel_name\":\"" + rtcChannelName + "\",\"ver\":1,\"rtc_uid\":" + rtcUid + ",\"data\":{\"topic\":\"ptz\",\"message_id\":1,\"data\":{\"cmd\":\"ptz_right\"}},\"cmd\":\"custom\",\"type\":\"request\",\"seq\":1}"
                ActionTypeEnum.UP -> "{\"channel\":0,\"channel_name\":\"" + rtcChannelName + "\",\"ver\":1,\"rtc_uid\":" + rtcUid + ",\"data\":{\"topic\":\"ptz\",\"message_id\":1,\"data\":{\"cmd\":\"ptz_up\"}},\"cmd\":\"custom\",\"type\":\"request\",\"seq\":1}"
                ActionTypeEnum.DOWN_LEFT -> "{\"channel\":0,\"channel_name\":\"" + rtcChannelName + "\",\"ver\":1,\"rtc_uid\":" + rtcUid + ",\"data\":{\"topic\":\"ptz\",\"message_id\":2,\"data\":{\"cmd\":\"ptz_down_left\"}},\"cmd\":\"custom\",\"type\":\"request\",\"seq\":2}"
                ActionTypeEnum.DOWN_RIGHT -> "{\"channel\":0,\"channel_name\":\"" + rtcChannelName + "\",\"ver\":1,\"rtc_uid\":" + rtcUid + ",\"data\":{\"topic\":\"ptz\",\"message_id\":2,\"data\":{\"cmd\":\"ptz_down_right\"}},\"cmd\":\"custom\",\"type\":\"request\",\"seq\":2}"
                ActionTypeEnum.UP_LEFT -> "{\"channel\":0,\"channel_name\":\"" + rtcChannelName + "\",\"ver\":1,\"rtc_uid\":" + rtcUid + ",\"data\":{\"topic\":\"ptz\",\"message_id\":2,\"data\":{\"cmd\":\"ptz_up_left\"}},\"cmd\":\"custom\",\"type\":\"request\",\"seq\":2}"
                ActionTypeEnum.UP_RIGHT -> "{\"channel\":0,\"channel_name\":\"" + rtcChannelName + "\",\"ver\":1,\"rtc_uid\":" + rtcUid + ",\"data\":{\"topic\":\"ptz\",\"message_id\":2,\"data\":{\"cmd\":\"ptz_up_right\"}},\"cmd\":\"custom\",\"type\":\"request\",\"seq\":2}"
            }

            try {
                Thread {
                    SendMsg(meg)
                }.start()

            } catch (e: Error) {
                e.printStackTrace()
            }
        }
    }

    internal fun restartService() {

    }

    /**
     * The activity is held weakly so pending delayed messages do not keep a finished activity in
     * memory.
     */
    private class MyHandler constructor(activity: VideoPreviewRTCActivity) : Handler() {

        private val mActivity: WeakReference<VideoPreviewRTCActivity> = WeakReference(activity)

        override fun handleMessage(msg: Message) {
            if (mActivity.get() == null) {
                return
            }
            val activity = mActivity.get()
            // get() is read again and checked because the referent can be cleared between calls.
            if (activity != null && msg.what == activity.MSG_UPDATE_HUD) {
                // Removing queued copies first keeps at most one pending MSG_UPDATE_HUD while it
                // re-posts every 500 ms.
                removeMessages(activity.MSG_UPDATE_HUD)
                sendEmptyMessageDelayed(activity.MSG_UPDATE_HUD, 500)
            }
        }
    }

    private fun getUiIndexForChannel(channel: Int): Int {
        return channel
    }

    override fun onVolumeChanged(volume: Int) {
    }

}
