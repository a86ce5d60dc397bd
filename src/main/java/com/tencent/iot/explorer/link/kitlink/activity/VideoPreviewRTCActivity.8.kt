package com.tencent.iot.explorer.link.kitlink.activity

import android.content.Intent
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import com.tencent.iot.explorer.link.R
import com.tencent.iot.explorer.link.demo.video.playback.cloudPlayback.event.EventView
import com.tencent.iot.explorer.link.kitlink.adapter.ActionListAdapter
import com.tencent.iot.explorer.link.kitlink.util.ScreenUtil
import com.tencent.iot.explorer.link.kitlink.util.SharePreferenceManager
import com.tencent.iot.explorer.link.kitlink.util.VolumeChangeObserver
import com.tencent.iot.explorer.link.mvp.view.MyGlTextureView
import com.tencent.iot.explorer.link.mvp.view.SelectorDialogFragment
import com.tencent.iot.explorer.link.mvp.view.ShadowButton
import io.agora.rtc2.RtcEngine
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.CoroutineScope

class VideoPreviewRTCActivity : BaseActivity(), EventView, CoroutineScope, VolumeChangeObserver.VolumeChangeListener,
    ViewTreeObserver.OnGlobalLayoutListener {
    var deviceId: String? = null
    /**
     * Volatile because the play button and speakAble read and write it, and the write must be
     * visible to any other thread that reads it.
     */
    @Volatile
    private var audioAble: Boolean = true
    private var productId: String? = null
    private var deviceName: String? = null
    private var UserID: String? = null
    var rtcUid: Long = 0L
    private var addOnTouchListener: View.OnTouchListener? = null
    private var reduceOnTouchListener: View.OnTouchListener? = null
    private var onItemVideoClicked: ActionListAdapter.OnItemClicked? = null
    private var switchVideoQualityListener: View.OnClickListener? = null
    private var motionDetectFragment: SelectorDialogFragment? = null
    private var motionDetectList: Array<String>? = null
    private var isMaxFull: Boolean = false
    private var bottomViewHeight: Int = 0
    private var height: Int = 0
    private var width: Int = 0
    private var maxHeight: Int = 0
    private var timer: Timer? = null
    private var onTouchTimer: Timer? = null
    private var adapter: ActionListAdapter? = null
    private var agoraEngine: RtcEngine? = null

    /**
     * Updates the speaker icon before checking the engine, so the icon follows the request even
     * when this returns false. Returns true only when the engine exists and none of its calls
     * throw.
     */
    fun speakAble(able: Boolean):Boolean {
        audioAble = able
        chgAudioStatus(audioAble)

        if (agoraEngine == null) {
            Log.e(getTag(), "RtcEngine 未初始化")
            return false
        }

        return try {
            if (able) {
                // 开启音频采集和发送
                agoraEngine!!.enableLocalAudio(true)
                // Capture is enabled before the stream is unmuted. When turning off, the order is
                // reversed so sending stops before capture does.
                agoraEngine!!.muteLocalAudioStream(false)
                Log.e(getTag(), "已开启本地音频采集和发送（Agora RTC） uid=$rtcUid")
            } else {
                // 停止音频采集和发送
                agoraEngine!!.muteLocalAudioStream(true)
                agoraEngine!!.enableLocalAudio(false)
                Log.e(getTag(), "已关闭本地音频采集和发送（Agora RTC） uid=$rtcUid")
            }
            true
        } catch (e: Exception) {
            Log.e(getTag(), "操作音频失败: ${e.message}")
            e.printStackTrace()
            false
        }
    }

    override fun setListener() {
        // Setting and back buttons are brought to the front so they draw above the video views
        // that share their parent.
        findViewById<ImageView>(R.id.iv_setting).visibility = View.VISIBLE

        // 设置到最前面
        findViewById<ImageView>(R.id.iv_setting).bringToFront()
        findViewById<ImageView>(R.id.left_img).bringToFront()

        // 设置按钮
        findViewById<ImageView>(R.id.iv_setting).setOnClickListener{
            val intent = Intent(this, SettingActivity::class.java)
            intent.putExtra("ProductId", productId)
            intent.putExtra("DeviceName", deviceName)
            intent.putExtra("UserID", UserID)
            startActivity(intent)
        }
        
        findViewById<ImageView>(R.id.left_img).setOnClickListener{
            onBackPressed()
        }

        findViewById<LinearLayout>(R.id.ll_full).setOnClickListener {
            changeScreenOrientation()
        }
        // 高清流畅切换
        findViewById<TextView>(R.id.tv_video_quality).setOnClickListener(switchVideoQualityListener)
        // The high-quality option passes index 0 and the medium option passes index 1.
        findViewById<TextView>(R.id.tv_h_quality).setOnClickListener { chgTextState(0) }
        findViewById<TextView>(R.id.tv_m_quality).setOnClickListener { chgTextState(1) }
        // 截图
        findViewById<LinearLayout>(R.id.ll_screenshot).setOnClickListener {
            snapshot()
        }
        findViewById<ShadowButton>(R.id.full_screenshot).setOnClickListener { snapshot() }
        // 录制
        findViewById<LinearLayout>(R.id.ll_record).setOnClickListener {
            // Posting defers record() until after the current click has finished dispatching.
            Handler().post {
                record()
            }
        }
        findViewById<ShadowButton>(R.id.full_record).setOnClickListener { record() }

        // 通话
        findViewById<LinearLayout>(R.id.layout_call).setOnClickListener {
            Call()
        }
        findViewById<ShadowButton>(R.id.full_call).setOnClickListener { Call() }
        // 音量
        findViewById<LinearLayout>(R.id.ll_sound).setOnClickListener { setVolume() }
        findViewById<ShadowButton>(R.id.full_sound).setOnClickListener { setVolume() }


        // 最大化 全屏
        findViewById<ImageView>(R.id.iv_max_full).setOnClickListener{
            isMaxFull = !isMaxFull
            if (isMaxFull) { // full
                findViewById<RelativeLayout>(R.id.controller_panel).visibility = View.GONE
                // Preview height is maxHeight minus the bottom view and a 35dp margin. For
                // example, 2000 - 400 - 105 (35dp at density 3) gives 1495 px.
                setViewLayoutParams(findViewById<RelativeLayout>(R.id.layout_video_preview), LinearLayout.LayoutParams.MATCH_PARENT, (maxHeight - bottomViewHeight - ScreenUtil.dp2Px(this, 35f)))
                // The container is tall enough for one tile per channel. For example, 3 channels
                // at height 400 give 1200.
                setViewLayoutParams(findViewById<RelativeLayout>(R.id.layout_play), width, height * SharePreferenceManager.getInstance().getChannelNum(deviceId))

                // Tiles stack top to bottom in the order v_preview1, v_preview2, v_preview0 and
                // then v_preview3. Each BELOW rule names the tile above it, so changing the order
                // means changing those ids.
                val params1 = RelativeLayout.LayoutParams(width, height)
                params1.removeRule(RelativeLayout.CENTER_VERTICAL)
                findViewById<MyGlTextureView>(R.id.v_preview1).layoutParams = params1
                findViewById<MyGlTextureView>(R.id.v_preview1).visibility = View.VISIBLE
                findViewById<MyGlTextureView>(R.id.v_preview1).requestLayout()

                val params2 = RelativeLayout.LayoutParams(width, height)
                params2.removeRule(RelativeLayout.CENTER_VERTICAL)
                params2.addRule(RelativeLayout.BELOW, R.id.v_preview1)
                findViewById<MyGlTextureView>(R.id.v_preview2).layoutParams = params2
                findViewById<MyGlTextureView>(R.id.v_preview2).visibility = View.VISIBLE
                findViewById<MyGlTextureView>(R.id.v_preview2).requestLayout()

                val params0 = RelativeLayout.LayoutParams(width, height)
                params0.removeRule(RelativeLayout.CENTER_VERTICAL)
                params0.addRule(RelativeLayout.BELOW, R.id.v_preview2)
                findViewById<MyGlTextureView>(R.id.v_preview0).layoutParams = params0
                findViewById<MyGlTextureView>(R.id.v_preview0).visibility = View.VISIBLE
                findViewById<MyGlTextureView>(R.id.v_preview0).requestLayout()

                // The fourth tile is placed only for 4-channel devices.
                if (SharePreferenceManager.getInstance().getChannelNum(deviceId) == 4) {
                    val params3 = RelativeLayout.LayoutParams(width, height)
                    params3.removeRule(RelativeLayout.CENTER_VERTICAL)
                    params3.addRule(RelativeLayout.BELOW, R.id.v_preview0)
                    findViewById<MyGlTextureView>(R.id.v_preview3).layoutParams = params3
                    findViewById<MyGlTextureView>(R.id.v_preview3).visibility = View.VISIBLE
                    findViewById<MyGlTextureView>(R.id.v_preview3).requestLayout()
                }
                findViewById<TextView>(R.id.tv_video_quality).bringToFront()

                // Returning false leaves each touch to the scroll view's own scrolling.
                findViewById<NestedScrollView>(R.id.scrollView).setOnTouchListener { v, event ->
                    false
                }

                findViewById<ImageView>(R.id.iv_max_full).setImageResource(R.drawable.se_up)
            } else { // small
                // Only 3- and 4-channel layouts are restored. Any other channel count keeps the
                // current layout.
                if (SharePreferenceManager.getInstance().getChannelNum(deviceId) == 4) {
                    setVerticalScreen4()
                } else if (SharePreferenceManager.getInstance().getChannelNum(deviceId) == 3) {
                    setVerticalScreen3()
                }
                findViewById<ImageView>(R.id.iv_max_full).setImageResource(R.drawable.se_down)

            }

        }
        // 回放
        findViewById<LinearLayout>(R.id.ll_flip).setOnClickListener {
            // Live preview is stopped before the playback screen is opened.
            stopLiveForPlayback()
            val intent = Intent(this, VideoPlaybackRTCActivity::class.java)
            intent.putExtra("ProductId", productId)
            intent.putExtra("DeviceName", deviceName)
            intent.putExtra("UserID", UserID)
            startActivity(intent)
        }

        // The item click handler is attached only if the adapter already exists at this point.
        adapter?.setOnItemClicked(onItemVideoClicked)

        // 远近景
        findViewById<Button>(R.id.zoom_add_btn).setOnTouchListener(addOnTouchListener)
        findViewById<ImageView>(R.id.full_add_zoom).setOnTouchListener(addOnTouchListener)
        findViewById<Button>(R.id.zoom_reduce_btn).setOnTouchListener(reduceOnTouchListener)
        findViewById<ImageView>(R.id.full_reduce_zoom).setOnTouchListener(reduceOnTouchListener)
        // 聚焦
        findViewById<Button>(R.id.bt_focus_futher).setOnTouchListener{ v, event ->
            if (event!!.action == MotionEvent.ACTION_DOWN) {
                findViewById<Button>(R.id.bt_focus_futher).setSelected(true)
                // Both focus buttons share one timer, so at most one repeat task runs while a
                // button is held. It fires immediately and then every 50 ms on the timer's thread
                // until ACTION_UP cancels it.
                if (onTouchTimer == null) {
                    onTouchTimer = Timer()
                    onTouchTimer!!.schedule(object : TimerTask() {
                        override fun run() {
                            NewVideo.videoNetViewModel.value?.videoUp(deviceId, false, true)
                        }
                    }, 0, 50)
                }
            } else if (event.action == MotionEvent.ACTION_UP) {
                findViewById<Button>(R.id.bt_focus_futher).setSelected(false)
                // The timer is cleared to null so the next ACTION_DOWN creates a new one, because
                // a cancelled Timer cannot be scheduled again.
                if (onTouchTimer != null) {
                    onTouchTimer!!.cancel()
                    onTouchTimer = null
                }
            }
            // Returning true consumes the whole gesture, so no click event fires for this button.
            true
        }
        findViewById<Button>(R.id.bt_focus_closer).setOnTouchListener { view, event ->
            if (event!!.action == MotionEvent.ACTION_DOWN) {
                findViewById<Button>(R.id.bt_focus_closer).setSelected(true)
                if (onTouchTimer == null) {
                    onTouchTimer = Timer()
                    onTouchTimer!!.schedule(object : TimerTask() {
                        override fun run() {
                            NewVideo.videoNetViewModel.value?.videoUp(deviceId, false, true)
                        }
                    }, 0, 50)
                }
            } else if (event.action == MotionEvent.ACTION_UP) {
                findViewById<Button>(R.id.bt_focus_closer).setSelected(false)
                if (onTouchTimer != null) {
                    onTouchTimer!!.cancel()
                    onTouchTimer = null
                }
            }
            true
        }
        // 播放
        findViewById<ImageButton>(R.id.video_play_ibtn).setOnClickListener {
            if (agoraEngine != null) {
                if (audioAble) {
                    // 停止音频播放
                    agoraEngine!!.muteAllRemoteAudioStreams(true)
                    agoraEngine!!.muteAllRemoteVideoStreams(true)
                    findViewById<ImageButton>(R.id.video_play_ibtn).setBackgroundResource(R.drawable.preview_icon_play)
                } else {
                    // 启动音频播放
                    agoraEngine!!.muteAllRemoteAudioStreams(false)
                    agoraEngine!!.muteAllRemoteVideoStreams(false)
                    findViewById<ImageButton>(R.id.video_play_ibtn).setBackgroundResource(R.drawable.preview_icon_pause)
                }
            }
        }
        // 事件按钮点击事件
        findViewById<LinearLayout>(R.id.ll_events).setOnClickListener {
            // Tapping Events while its panel (1) is open falls back to panel 2. Tapping it from
            // any other state opens panel 1.
            if (bottomViewType == 1) {
                setBottomVisible(2)
            } else {
                setBottomVisible(1)
            }
        }

        // 云台控制按钮点击事件
        findViewById<LinearLayout>(R.id.ll_ptz).setOnClickListener {
            // PTZ behaves the same way, using panel 0.
            if (bottomViewType == 0) {
                setBottomVisible(2)
            } else {
                setBottomVisible(0)
            }
        }

        // 更多按钮点击事件
        findViewById<LinearLayout>(R.id.ll_more).setOnClickListener {
            // More and Share both switch between panels 2 and 3. From any other state they go to
            // panel 2.
            if (bottomViewType == 2) {
                setBottomVisible(3)
            } else {
                setBottomVisible(2)
            }
        }
        // Panel 2 is the starting state for the bottom area.
        setBottomVisible(2)

        // 共享按钮点击事件
        findViewById<LinearLayout>(R.id.ll_share).setOnClickListener {
            if (bottomViewType == 2) {
                setBottomVisible(3)
            } else {
                setBottomVisible(2)
            }
        }

        findViewById<FrameLayout>(R.id.quality_dlg).setOnClickListener {
            findViewById<FrameLayout>(R.id.quality_dlg).visibility = View.GONE
        }

        // 安防设置
        motionDetectList = resources.getStringArray(R.array.MotionDetectSensitivity)
        // The selected list index is sent as the sensitivity value, as a string. For example, the
        // third entry sends "2".
        motionDetectFragment = SelectorDialogFragment(getString(R.string.human_detection), motionDetectList!!.toMutableList())
        motionDetectFragment!!.setOnItemClickListener{ position ->
            NewVideo.videoNetViewModel.value?.setMotionDetectSensitivity(deviceId, position.toString())
        }
        findViewById<RelativeLayout>(R.id.layout_motionDetect).setOnClickListener {
            motionDetectFragment!!.show(supportFragmentManager, SelectorDialogFragment::class.java.simpleName)
        }

        // 流量购买
        findViewById<RelativeLayout>(R.id.layout_traffic_purchase).visibility =
                if (SharePreferenceManager.getInstance().getSupport4G(deviceId) == 1) { View.VISIBLE }
                else { View.GONE }
        findViewById<RelativeLayout>(R.id.layout_traffic_purchase).setOnClickListener {
            TrafficPurchaseWebViewActivity.startMyOwn(this@VideoPreviewRTCActivity, deviceId)
        }

        // 位置
        findViewById<RelativeLayout>(R.id.layout_lbs).visibility =
                if (SharePreferenceManager.getInstance().getLBSSupport(deviceId) == 1) { View.VISIBLE } else { View.GONE }
        findViewById<RelativeLayout>(R.id.layout_gps).visibility =
                if (SharePreferenceManager.getInstance().getGPSSupport(deviceId) == 1) { View.VISIBLE } else { View.GONE }
        findViewById<RelativeLayout>(R.id.layout_lbs).setOnClickListener {
            LbsInfoDialog.newInstance().show(supportFragmentManager, LbsInfoDialog.TAG)
        }
        findViewById<RelativeLayout>(R.id.layout_gps).setOnClickListener {
            // The map opens only once a GPS position description has been received. An empty
            // description makes the tap do nothing.
            if (!TextUtils.isEmpty(DataManager.mGPSPosDescription)) {
                MapManager.getInstance().startMap(this)
            }
        }

        // 预置点配置
        findViewById<RelativeLayout>(R.id.layout_preset).setOnClickListener {
            findViewById<androidx.constraintlayout.widget.ConstraintLayout>(R.id.layout_set_preset).visibility = View.VISIBLE
        }
        findViewById<ImageView>(R.id.iv_preset_back).setOnClickListener {
            findViewById<androidx.constraintlayout.widget.ConstraintLayout>(R.id.layout_set_preset).visibility = View.GONE
        }
        findViewById<Button>(R.id.bt_preset_invoke).setOnClickListener {
            findViewById<View>(R.id.loading_gif).visibility = View.VISIBLE
            // These callbacks live in one shared slot, so every tap replaces whatever the previous
            // tap or another screen set. The loading view is shown first and hidden on either
            // success or error.
            CallBackUtils.callFunSuccess = { _, _ ->
                findViewById<View>(R.id.loading_gif).visibility = View.GONE
            }
            CallBackUtils.callFunError = {
                findViewById<View>(R.id.loading_gif).visibility = View.GONE
            }

            NewVideo.videoNetViewModel.value?.presetPoint(deviceId, findViewById<EditText>(R.id.pre_set_id_et).text.trim().toString())
        }

        // 添加预置点
        findViewById<Button>(R.id.bt_preset_add).setOnClickListener {
            // The callback is assigned before the request is sent. set_noir_preset runs only after
            // add_preset succeeds, and it reads the preset id from the field at callback time, not
            // at tap time.
            CallBackUtils.callFunSuccess = { _, _ ->
                val address = DeviceManager.getDeviceAddress(deviceId)
                NewVideo.videoNetViewModel.value?.set_noir_preset(deviceId, breathlight, findViewById<EditText>(R.id.pre_set_id_et).text.trim().toString(), address.address)
            }
            NewVideo.videoNetViewModel.value?.add_preset(deviceId, "addPreset", findViewById<EditText>(R.id.pre_set_id_et).text.trim().toString())
        }
    }
}
