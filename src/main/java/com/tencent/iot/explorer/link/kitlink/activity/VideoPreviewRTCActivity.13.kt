package com.tencent.iot.explorer.link.kitlink.activity

import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.fastjson.JSONArray
import com.tencent.iot.explorer.link.AppVisibilityChanged
import com.tencent.iot.explorer.link.R
import com.tencent.iot.explorer.link.demo.video.playback.cloudPlayback.event.ActionRecord
import com.tencent.iot.explorer.link.demo.video.playback.cloudPlayback.event.EventView
import com.tencent.iot.explorer.link.kitlink.adapter.ActionListAdapter
import com.tencent.iot.explorer.link.kitlink.util.RtmClientManager
import com.tencent.iot.explorer.link.kitlink.util.VolumeChangeObserver
import com.tencent.iot.explorer.link.mvp.view.MyGlTextureView
import com.tencent.iot.explorer.link.mvp.view.TouchView
import com.tencent.iot.video.link.entity.DeviceStatus
import com.tencent.xnet.XP2P
import io.agora.rtc2.RtcEngine
import io.agora.rtc2.RtcEngineEx
import io.agora.rtc2.video.VideoCanvas
import java.util.ArrayList
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class VideoPreviewRTCActivity : BaseActivity(), EventView, CoroutineScope, VolumeChangeObserver.VolumeChangeListener,
    ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Removed from mHandler in finishPlayer, so no HUD update runs after the player is torn down.
     */
    private val MSG_UPDATE_HUD = 1

    private var adapter: ActionListAdapter? = null
    private var agoraEngine: RtcEngine? = null
    private var agoraEngineEx: RtcEngineEx? = null
    private var encodedFrameObserverReady = false
    private var isPausedForBackground = false
    private var isWaitingForLowPowerWake = false
    private var lowPowerTokenRetryCount = 0
    private var maxHeight = 0
    private var w = 0
    private var records: MutableList<ActionRecord> = ArrayList()
    private var volumeChangeObserver: VolumeChangeObserver? = null
    private val rtmManager = RtmClientManager()
    private val lowerHandler = Handler(Looper.getMainLooper())
    private val encodedFrameRecorders = ConcurrentHashMap<Int, AgoraEncodedFrameRecorder>()

    private var orientationV: Boolean = true
    private var productId: String? = null
    private var deviceName: String? = null
    private var rtcChannelName: String? = null
    private var remoteChannelName: String? = null
    private var remoteUid: Long = 0
    private var deviceTargetUid: Long = 0

    /**
     * Keyed by channel index. That index also selects the preview view and the full-screen target.
     */
    private val channelSessions = ConcurrentHashMap<Int, AgoraLiveChannelSession>()
    private var isJoined = false
    @Volatile private var isFetchingAgoraToken = false
    private var isLiveRunning = false          // 拉流是否正在运行
    /**
     * Incremented at the start of finishPlayer. A delayed low-power callback that still holds an
     * older value belongs to a stopped session.
     */
    private var liveSessionGeneration = 0               // 每次 finishPlayer 递增

    private fun detachAllChannels() {
        for (session in channelSessions.values) {
            val previewView = getPreviewViewForChannel(session.channel)
            if (previewView != null) {
                val canvas = VideoCanvas(previewView, VideoCanvas.RENDER_MODE_HIDDEN, session.targetUid.toInt(), 2)
                agoraEngineEx?.setupRemoteVideoEx(canvas, session.connection)
            }
        }
    }

    private fun attachAllChannels(renderMode: Int) {
        for (session in channelSessions.values) {
            val previewView = getPreviewViewForChannel(session.channel)
            if (previewView != null) {
                Log.e(
                    tag,
                    "View ${session.channel}: ${previewView.width}x${previewView.height}, ratio=${previewView.width.toFloat() / previewView.height}"
                )
                val canvas = VideoCanvas(previewView, renderMode, session.targetUid.toInt())
                agoraEngineEx?.setupRemoteVideoEx(canvas, session.connection)
            }
        }
    }

    /**
     * The cell size comes from maxHeight and w, so both must be measured before this is called.
     * The view is centred in its RelativeLayout parent.
     */
    private fun setFourChannelHorizontalFocus(previewView: View) {
        val (cellWidth, cellHeight) = calculate16By9Cell(maxHeight, w)
        val params = android.widget.RelativeLayout.LayoutParams(cellWidth, cellHeight)
        params.addRule(android.widget.RelativeLayout.CENTER_IN_PARENT, android.widget.RelativeLayout.TRUE)
        previewView.layoutParams = params
        previewView.requestLayout()
    }

    /**
     * channel indexes the four preview ids, so only 0..3 are valid. Any other value throws before
     * anything is detached.
     */
    private fun enterFullScreen(channel: Int) {
        android.util.Log.e(tag, "进入全屏 channel=$channel")

        val previewIds = listOf(
            R.id.v_preview0,
            R.id.v_preview1,
            R.id.v_preview2,
            R.id.v_preview3
        )

        val previewViews = previewIds.map { id ->
            findViewById<MyGlTextureView>(id)
        }

        // 获取目标 view
        val targetPreview = previewViews[channel]

        // 先断开所有
        detachAllChannels()

        // 从父布局中移除所有预览 view
        previewViews.forEach {
            (it.parent as? ViewGroup)?.removeView(it)
        }

        // 创建全屏容器
        val fullScreenContainer = FrameLayout(this).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            setBackgroundColor(Color.BLACK)
        }
        val playLayout = findViewById<RelativeLayout>(R.id.layout_play)
        // Index 0 places the black container beneath the other children of layout_play, so
        // controls drawn over the preview stay on top.
        playLayout.addView(fullScreenContainer, 0)

        // 将目标 view 加入全屏容器
        targetPreview?.let {
            fullScreenContainer.addView(
                it,
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            )
            it.visibility = View.VISIBLE
            it.bringToFront()
        }

        // 强制布局刷新
        fullScreenContainer.requestLayout()

        // 布局完成后重新绑定目标通道的远端视频
        findViewById<RelativeLayout>(R.id.layout_play).requestLayout()
        // Runs after the pending layout pass, so the view has its final full-screen size when
        // rebound. If there is no session for the channel, uid 0 and a null connection are passed.
        fullScreenContainer.post {
            targetPreview?.let { view ->
                android.util.Log.e(tag, "全屏容器: ${fullScreenContainer.width}x${fullScreenContainer.height}")
                android.util.Log.e(tag, "目标View: ${view.width}x${view.height}")

                val session = channelSessions[channel]
                val targetUid = session?.targetUid ?: 0L
                agoraEngineEx?.setupRemoteVideoEx(
                    VideoCanvas(view, VideoCanvas.RENDER_MODE_HIDDEN, targetUid.toInt()),
                    session?.connection
                )
            }
        }
    }

    private var touchView: TouchView? = null

    private val mHandler = MyHandler(this)
    private var showPlay = false

    override fun onPause() {
        super.onPause()
        touchView?.resetView()
        if (isAnyEncodedRecording()) {
            stopEncodedRecording(true)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAppVisibilityChanged(event: AppVisibilityChanged) {
        // The flag makes repeated background events finish the player only once. Here RTM is
        // dropped too, unlike the playback path.
        if (!event.isForeground && !isPausedForBackground) {
            // App 退到后台时停止拉流
            isPausedForBackground = true
            finishPlayer(keepRtmConnection = false)
        }
    }

    /**
     * 预览区加载控制、转动控件
     */
    private fun addControlTouchView() {
        if (touchView == null) {
            touchView = TouchView(this)
        }
        findViewById<LinearLayout>(R.id.ll_ptz).isSelected = true
        findViewById<LinearLayout>(R.id.rl_touch_view).viewTreeObserver.addOnGlobalLayoutListener(this)
    }

    /**
     * The generation bump and handler purge come first. Nothing queued for the old session should
     * run while the engine is being destroyed.
     */
    private fun finishPlayer(keepRtmConnection: Boolean = false) {
        // 使旧的低功耗 postDelayed 链失效
        liveSessionGeneration++
        isLiveRunning = false
        lowerHandler.removeCallbacksAndMessages(null)
        isWaitingForLowPowerWake = false
        lowPowerTokenRetryCount = 0
        resetTalkState()
        speakAble(false)
        if (isAnyEncodedRecording()) {
            stopEncodedRecording(true)
        }

        // The encoded-frame observer is unregistered before leaveChannel and destroy, so no frame
        // callback reaches a destroyed engine. Clearing agoraEngine makes a second call skip this
        // block.
        if (agoraEngine != null) {
            leaveAllChannels()
            agoraEngine?.registerVideoEncodedFrameObserver(null)
            encodedFrameObserverReady = false
            agoraEngine!!.leaveChannel()
            RtcEngine.destroy()
            agoraEngine = null
        }

        isJoined = false
        isFetchingAgoraToken = false
        remoteUid = 0
        deviceTargetUid = 0
        remoteChannelName = null
        rtcChannelName?.let { rtmManager.unsubscribeChannel(it) }

        // With false, RTM is logged out and destroyed as well. Playback passes true so RTM can be
        // reused without reconnecting.
        if (!keepRtmConnection) {
            val manager = rtmManager
            manager.logout { }
            manager.destroy()
        }

        mHandler.removeMessages(MSG_UPDATE_HUD)
        countDownLatchs.clear()
        // Wakes a thread waiting on keepPlayThreadLock, so it can see that live play has stopped.
        keepPlayThreadLock?.let { synchronized(it) { (it as java.lang.Object).notify() } }
    }

    /** 为看回放停止直播，保留 RTM 连接 */
    private fun stopLiveForPlayback() {
        // Set before finishPlayer so the stop is recorded as going to playback.
        showPlay = true
        finishPlayer(keepRtmConnection = true)
    }

    override fun onBackPressed() {
        // In landscape, back returns to portrait instead of leaving the screen.
        if (!orientationV) {
            changeScreenOrientation()
            return
        }
        super.onBackPressed()
    }

    protected fun changeScreenOrientation() {
        if (orientationV) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        } else {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        // Flipped after the orientation request, so switchOrientation receives the new state.
        orientationV = !orientationV
        switchOrientation(orientationV)
    }


    override fun onDestroy() {
        // Called before the recorders are released, so any active recording is stopped first.
        // cancel() at the end stops coroutines still launched on this scope.
        finishPlayer()
        encodedFrameRecorders.values.forEach { it.release() }
        encodedFrameRecorders.clear()
        super.onDestroy()
        volumeChangeObserver?.unregisterReceiver()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        cancel()
    }

    private fun getDeviceStatus(productId: String, block: ((status: Boolean, msg: String) -> Unit)? = null) {
        // 获取设备状态
        val activeLevel = findViewById<android.widget.TextView>(R.id.tv_video_quality).text.toString()
        // The quality label must match one of the three strings. Any other text gives null, and
        // the !! throws.
        val request = when (activeLevel) {
            getString(R.string.video_quality_high_str) -> "action=inner_define&channel=0&cmd=get_device_st&type=live&quality=super"
            getString(R.string.video_quality_medium_str) -> "action=inner_define&channel=0&cmd=get_device_st&type=live&quality=high"
            getString(R.string.video_quality_low_str) -> "action=inner_define&channel=0&cmd=get_device_st&type=live&quality=standard"
            else -> null
        }!!
        // This is a blocking call, so callers run it off the main thread, as checkDeviceState does
        // on IO.
        val msg = XP2P.postCommandRequestSync(productId, request.toByteArray(), request.toByteArray().size.toLong(), 2000000)
        var deviceState = false
        var deviceMsg = ""
        // On an empty reply, block is never invoked.
        if (!TextUtils.isEmpty(msg)) {
            val states = JSONArray.parseArray(msg, DeviceStatus::class.java)
            if (!states.isEmpty()) {
                when (states[0].status) {
                    0 -> deviceMsg = "设备状态正常"
                    404 -> deviceMsg = "设备状态异常, error request message: $msg"
                    405 -> deviceMsg = "设备状态异常, connect number too many: $msg"
                    406 -> deviceMsg = "设备状态异常, current command don't support: $msg"
                    407 -> deviceMsg = "设备状态异常, device process error: $msg"
                    else -> deviceMsg = "设备状态异常, 拒绝请求: $msg"
                }
                // Only status 0 counts as online. Every other code reports failure along with the
                // raw reply.
                deviceState = states[0].status == 0
            } else {
                deviceMsg = "获取设备状态失败"
            }

            block?.invoke(deviceState, deviceMsg)
        }
    }

    /**
     * Records are appended on Main because the adapter is notified there. An empty list changes
     * nothing.
     */
    override fun eventReady(events: List<ActionRecord>) {
        // 获取回顾事件完成，去展示数据
        if (events.size > 0) {
            launch(Dispatchers.Main) {
                records.addAll(events)
                adapter?.notifyDataSetChanged()
            }

        } else {
            launch(Dispatchers.Main) {
            }
        }
    }

    /**
     *查询设备状态
     */
    private fun checkDeviceState() {
        Log.d(this.tag, "====检测设备状态===")
        launch(Dispatchers.IO) {
            // The device is addressed as "productId/deviceName".
            getDeviceStatus(productId + "/" + deviceName) { isOnline, msg ->
                launch(Dispatchers.Main) {
                    Log.d(tag, "isOnline=$isOnline, $msg")
                }
            }
        }
    }

}
