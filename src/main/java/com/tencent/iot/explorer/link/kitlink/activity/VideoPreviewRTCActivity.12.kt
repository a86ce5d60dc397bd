package com.tencent.iot.explorer.link.kitlink.activity

import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import com.tencent.iot.explorer.link.App
import com.tencent.iot.explorer.link.R
import com.tencent.iot.explorer.link.demo.video.playback.cloudPlayback.event.EventView
import com.tencent.iot.explorer.link.kitlink.util.DensityUtil
import com.tencent.iot.explorer.link.kitlink.util.FileUtil
import com.tencent.iot.explorer.link.kitlink.util.RefreshPicture
import com.tencent.iot.explorer.link.kitlink.util.SharePreferenceManager
import com.tencent.iot.explorer.link.kitlink.util.VolumeChangeObserver
import com.tencent.iot.explorer.link.mvp.view.MyGlTextureView
import com.tencent.iot.explorer.link.mvp.view.ShadowButton
import io.agora.rtc2.RtcEngine

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope

import org.greenrobot.eventbus.EventBus

/**
 * Previews device video through RtcEngine and sends control requests as JSON custom messages. It
 * also listens for volume changes and global layout passes.
 */
class VideoPreviewRTCActivity : BaseActivity(), EventView, CoroutineScope,
    VolumeChangeObserver.VolumeChangeListener, ViewTreeObserver.OnGlobalLayoutListener {

    internal lateinit var deviceId: String

    /*声网相关变量*/
    private var agoraEngine: RtcEngine? = null
    private var isJoined = false
    // agora 音视频传输开始
    internal lateinit var rtcChannelName: String
    internal var rtcUid: Long = 0;
    // 当前播放画面显示模型
    private var showModel = 0
    private val rtmSequence = AtomicInteger()
    @Volatile
    private var audioAble = true
    private var width = 0
    private var height = 0
    private lateinit var QUALITY_HIGH: String
    private lateinit var QUALITY_SUPER: String
    private var currentQuality: String? = null
    private var maxHeight = 0

    internal fun changeZoom(changeValue: Int) {
        val quality: String = findViewById<TextView>(R.id.tv_video_quality).text.toString()
        // The stream type is read back from the shown label. The high label gives 0, medium gives
        // 1, and any other text gives -1, which is sent as is.
        val videoQuality : Int = if (quality == getString(R.string.video_quality_high_str)) {
            0
        } else if (quality == getString(R.string.video_quality_medium_str)) {
            1
        } else -1

        // Device zoom is checked before ezoom, and local zoom on v_preview0 is used only when
        // neither flag is 1. If a flag is set but App.data.accessInfo is null, nothing happens and
        // there is no local fallback.
        if (SharePreferenceManager.getInstance().getZoomSupport(deviceId) == 1) {
            if (App.data.accessInfo != null) {
                // changeValue 1 zooms in; any other value zooms out.
                if (changeValue == 1) {
                    // rtcChannelName and rtcUid are placed into the JSON text without escaping.
                    // seq is the current value of rtmSequence as text.
                    SendMsg("{\"channel\":0,\"channel_name\":\"$rtcChannelName\",\"ver\":1,\"rtc_uid\":$rtcUid,\"data\":{\"topic\":\"zoom\",\"message_id\":4,\"data\":{\"cmd\": \"zoom_in\",\"stream_type\": $videoQuality }},\"cmd\":\"custom\",\"type\":\"request\",\"seq\":$rtmSequence}")
                } else {
                    SendMsg("{\"channel\":0,\"channel_name\":\"$rtcChannelName\",\"ver\":1,\"rtc_uid\":$rtcUid,\"data\":{\"topic\":\"zoom\",\"message_id\":4,\"data\":{\"cmd\": \"zoom_out\",\"stream_type\": $videoQuality }},\"cmd\":\"custom\",\"type\":\"request\",\"seq\":$rtmSequence}")
                }
            }
        } else if (SharePreferenceManager.getInstance().getEZoomSupport(deviceId) == 1){
            if (App.data.accessInfo != null) {
                if (changeValue == 1) {
                    // The ezoom request differs from zoom only in its topic and in message_id 0.
                    SendMsg("{\"channel\":0,\"channel_name\":\"$rtcChannelName\",\"ver\":1,\"rtc_uid\":$rtcUid,\"data\":{\"topic\":\"ezoom\",\"message_id\":0,\"data\":{\"cmd\": \"zoom_in\",\"stream_type\": $videoQuality }},\"cmd\":\"custom\",\"type\":\"request\",\"seq\":$rtmSequence}")
                } else {
                    SendMsg("{\"channel\":0,\"channel_name\":\"$rtcChannelName\",\"ver\":1,\"rtc_uid\":$rtcUid,\"data\":{\"topic\":\"ezoom\",\"message_id\":0,\"data\":{\"cmd\": \"zoom_out\",\"stream_type\": $videoQuality }},\"cmd\":\"custom\",\"type\":\"request\",\"seq\":$rtmSequence}")
                }
            }
        } else {
            if (changeValue == 1) {
                findViewById<MyGlTextureView>(R.id.v_preview0).addZoom()
            } else {
                findViewById<MyGlTextureView>(R.id.v_preview0).reduceZoom()
            }
        }
    }

    internal fun focus(changeValue: Int) {
        val quality: String = findViewById<TextView>(R.id.tv_video_quality).text.toString()
        val videoQuality : Int = if (quality == getString(R.string.video_quality_high_str)) {
            0
        } else if (quality == getString(R.string.video_quality_medium_str)) {
            1
        } else -1

        if (App.data.accessInfo != null) {
            if (changeValue == 1) {
                // changeValue 1 sends "futher" and any other value sends "closer". seq is always
                // 4, and the request carries no stream type.
                SendMsg("{\"channel\":0,\"channel_name\":\"$rtcChannelName\",\"ver\":1,\"rtc_uid\":${rtcUid},\"data\":{\"topic\":\"focus\",\"message_id\":4,\"data\":{\"cmd\":\"futher\"}},\"cmd\":\"custom\",\"type\":\"request\",\"seq\":4}")
            } else {
                SendMsg("{\"channel\":0,\"channel_name\":\"$rtcChannelName\",\"ver\":1,\"rtc_uid\":${rtcUid},\"data\":{\"topic\":\"focus\",\"message_id\":4,\"data\":{\"cmd\":\"closer\"}},\"cmd\":\"custom\",\"type\":\"request\",\"seq\":4}")
            }
        }
    }

    /**
     * The bitmap is saved as a quality-100 JPEG under the app files path in "/photo/". If the
     * folder cannot be created, the method returns without saving.
     */
    fun scanFile(bmp: Bitmap) {

        val photoPath = FileUtil.getFilesPath(application) +"/photo/"

        val path = File(photoPath)

        if (!path.exists() && !path.mkdirs()) {
            return
        }
        // The name is the time in milliseconds, so two captures in the same millisecond write to
        // the same file and the later one replaces it.
        val fileName = "${System.currentTimeMillis()}.jpg"
        val file = File(path, fileName)
        try {
            val fos = FileOutputStream(file)
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos)
            fos.flush()
            fos.close()
            // RefreshPicture is posted only after the file is written; on IOException the trace is
            // printed and no event is sent.
            EventBus.getDefault().post(RefreshPicture());
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * Item 1 shows events, 2 shows the touch panel and 3 shows more. Any other value deselects and
     * hides all three.
     */
    fun setBottomVisible(item: Int) {
        findViewById<LinearLayout>(R.id.ll_events).isSelected = item == 1
        findViewById<LinearLayout>(R.id.ll_ptz).isSelected = item == 2
        findViewById<LinearLayout>(R.id.ll_more).isSelected = item == 3
        findViewById<RelativeLayout>(R.id.layout_events).visibility = if (item == 1) {
            View.VISIBLE
        } else {
            View.GONE
        }
        findViewById<RelativeLayout>(R.id.rl_touch_view_position).visibility = if (item == 2) {
            View.VISIBLE
        } else {
            View.GONE
        }
        findViewById<RelativeLayout>(R.id.layout_more).visibility = if (item == 3) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    /**
     * Muting sets the playback signal volume to 0 and keeps the channel open; 100 is normal
     * volume. With no engine, only the button state changes.
     */
    override fun chgAudioStatus(audioAble: Boolean) {
        findViewById<LinearLayout>(R.id.ll_sound).isSelected = audioAble
        findViewById<ShadowButton>(R.id.full_sound).isSelected = audioAble
        agoraEngine?.let {
            val volume = if (audioAble) 100 else 0
            it.adjustPlaybackSignalVolume(volume)
            Log.e(getTag(), "播放音量: $volume (${if (audioAble) "有声" else "静音"})")
        }
    }

    private fun setVolume() {
        // The field flips first, so chgAudioStatus gets the new state.
        audioAble = !audioAble
        chgAudioStatus(audioAble)
    }

    /**
     * If the label matches neither quality, the highlight is left as it was, but -1 is still
     * saved.
     */
    private fun changeQualityDlgView() {
        var videoQuality = -1
        val quality: String = findViewById<TextView>(R.id.tv_video_quality).text.toString()
        if (quality == getString(R.string.video_quality_high_str)) {
            videoQuality = 0
        } else if (quality == getString(R.string.video_quality_medium_str)) {
            videoQuality = 1
        }
        when (videoQuality) {
            0 -> {
                findViewById<TextView>(R.id.tv_h_quality).setTextColor(getResources().getColor(R.color.color_2999ff))
                findViewById<TextView>(R.id.tv_h_quality).setBackgroundResource(R.drawable.bg_select_blue_dark)
                findViewById<TextView>(R.id.tv_m_quality).setTextColor(getResources().getColor(R.color.color_white))
                findViewById<TextView>(R.id.tv_m_quality).setBackground(null)
            }
            1 -> {
                findViewById<TextView>(R.id.tv_h_quality).setTextColor(getResources().getColor(R.color.color_white))
                findViewById<TextView>(R.id.tv_h_quality).setBackground(null)
                findViewById<TextView>(R.id.tv_m_quality).setBackgroundResource(R.drawable.bg_select_blue_dark)
                findViewById<TextView>(R.id.tv_m_quality).setTextColor(getResources().getColor(R.color.color_2999ff))
            }
        }

        SharePreferenceManager.getInstance().setQuality(deviceId, videoQuality)
    }

    /**
     * The order matters. The player is marked not joined and stopped, the new label and quality
     * are set and saved, then the player restarts and a token is fetched to rejoin. Value 0 pairs
     * the high label with QUALITY_SUPER, and 1 pairs the medium label with QUALITY_HIGH. Any other
     * value keeps the label and currentQuality but is still saved.
     */
    override fun chgTextState(value: Int) {
        isJoined = false
        finishPlayer()
        when (value) {
            0 -> {
                findViewById<TextView>(R.id.tv_video_quality).setText(R.string.video_quality_high_str)
                currentQuality = QUALITY_SUPER
            }
            1 -> {
                findViewById<TextView>(R.id.tv_video_quality).setText(R.string.video_quality_medium_str)
                currentQuality = QUALITY_HIGH
            }
        }
        SharePreferenceManager.getInstance().setQuality(deviceId, value)
        findViewById<FrameLayout>(R.id.quality_dlg).visibility = View.GONE
        startPlayer()
        fetchAgoraToken()
    }

    /**
     * Channels are detached before any view moves, and each preview view is taken out of its
     * parent first, because addView throws if the child still has a parent.
     */
    private fun switchOrientation(showVertical: Boolean) {
        detachAllChannels()

        // 先将所有视频容器从它们的父布局中移除
        val videoViews = arrayOf(
            findViewById<MyGlTextureView>(R.id.v_preview0),
            findViewById<MyGlTextureView>(R.id.v_preview1),
            findViewById<MyGlTextureView>(R.id.v_preview2),
            findViewById<MyGlTextureView>(R.id.v_preview3)
        )
        videoViews.forEach { videoView ->
            (videoView.parent as? ViewGroup)?.removeView(videoView)
        }

        val layoutPlay = findViewById<RelativeLayout>(R.id.layout_play)
        val layoutVideoPreview = findViewById<RelativeLayout>(R.id.layout_video_preview)
        val layoutTitle = findViewById<RelativeLayout>(R.id.layout_title)
        val tvVideoQuality = findViewById<TextView>(R.id.tv_video_quality)

        // The display model goes back to 0 on every orientation switch.
        showModel = 0
        if (showVertical) {
            showStateBar()
            // Each view is inserted at index 0, so the final order is v_preview3, v_preview2,
            // v_preview1, v_preview0. v_preview0 is drawn above the other three, and all four sit
            // beneath the children layoutPlay already had.
            layoutPlay.addView(findViewById<MyGlTextureView>(R.id.v_preview0), 0)
            layoutPlay.addView(findViewById<MyGlTextureView>(R.id.v_preview1), 0)
            layoutPlay.addView(findViewById<MyGlTextureView>(R.id.v_preview2), 0)
            layoutPlay.addView(findViewById<MyGlTextureView>(R.id.v_preview3), 0)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
            var param = LinearLayout.LayoutParams(width, height * 2)
            param.setMargins(0, DensityUtil.dip2px(this@VideoPreviewRTCActivity, 35f), 0, 0)
            layoutVideoPreview.setLayoutParams(param)
            layoutTitle.setBackgroundColor(7)
            setViewLayoutParams(layoutPlay, width, height * 2)
            layoutTitle.setVisibility(View.VISIBLE)
            findViewById<ImageView>(R.id.iv_setting).setVisibility(View.VISIBLE)
            findViewById<LinearLayout>(R.id.ll_full).setVisibility(View.VISIBLE)
            tvVideoQuality.setVisibility(View.VISIBLE)
            findViewById<RelativeLayout>(R.id.controller_panel).setVisibility(View.VISIBLE)
            findViewById<LinearLayout>(R.id.ll_sound).setVisibility(View.VISIBLE)
            findViewById<RelativeLayout>(R.id.full_screen).setVisibility(View.GONE)
            // The quality label moves between containers, so it has to leave its old parent first.
            if (tvVideoQuality.parent != null) {
                val parent = tvVideoQuality.parent as ViewGroup
                parent.removeView(tvVideoQuality)
            }
            layoutVideoPreview.addView(tvVideoQuality)
            tvVideoQuality.requestLayout()
            val params = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE)
            params.setMargins(
                DensityUtil.dip2px(this@VideoPreviewRTCActivity, 8f),
                0,
                0,
                DensityUtil.dip2px(this@VideoPreviewRTCActivity, 5f)
            )
            tvVideoQuality.layoutParams = params

            // A channel count outside 1 to 4 applies no per-channel layout.
            when (SharePreferenceManager.getInstance().getChannelNum(deviceId)) {
                4 -> setVerticalScreen4()
                3 -> setVerticalScreen3()
                2 -> setVerticalScreen2()
                1 -> setVerticalScreen1()
            }

        } else {
            findViewById<NestedScrollView>(R.id.scrollView).setOnTouchListener { view, event ->
                view.performClick()
                return@setOnTouchListener true
            }
            layoutPlay.addView(findViewById<MyGlTextureView>(R.id.v_preview0), 0)
            layoutPlay.addView(findViewById<MyGlTextureView>(R.id.v_preview1), 0)
            layoutPlay.addView(findViewById<MyGlTextureView>(R.id.v_preview2), 0)
            layoutPlay.addView(findViewById<MyGlTextureView>(R.id.v_preview3), 0)
            hideStateBar()
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
            // In landscape the sides swap: maxHeight becomes the width and width becomes the
            // height.
            var param = LinearLayout.LayoutParams(maxHeight, width)
            param.setMargins(0, 0, 0, 0)
            layoutVideoPreview.setLayoutParams(param)
            setViewLayoutParams(layoutPlay, maxHeight, width)
            // -2 is WRAP_CONTENT.
            setViewLayoutParams(layoutTitle, maxHeight * 2, -2)
            layoutTitle.setBackgroundResource(R.drawable.bg_gray_transparent)
            layoutTitle.setVisibility(View.GONE)
            findViewById<ImageView>(R.id.iv_setting).setVisibility(View.GONE)
            findViewById<LinearLayout>(R.id.ll_full).setVisibility(View.GONE)
            findViewById<RelativeLayout>(R.id.full_screen).setVisibility(View.GONE)
            findViewById<TextView>(R.id.tv_timer).setVisibility(View.GONE)
            findViewById<ImageView>(R.id.iv_max_full).setVisibility(View.GONE)
            findViewById<LinearLayout>(R.id.ll_sound).setVisibility(View.GONE)
            if (tvVideoQuality.parent != null) {
                val parent = tvVideoQuality.parent as ViewGroup
                parent.removeView(tvVideoQuality)
            }
            layoutTitle.addView(tvVideoQuality)
            tvVideoQuality.requestLayout()
            val params = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE)
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE)
            params.setMargins(0, 0, 0, 0)
            tvVideoQuality.layoutParams = params

            when (SharePreferenceManager.getInstance().getChannelNum(deviceId)) {
                4 -> setHorizontalScreen4()
                3 -> setHorizontalScreen3()
                2 -> setHorizontalScreen2()
                1 -> setHorizontalScreen1()
            }
        }

        // 根据屏幕方向和通道数选择渲染模式
        val layoutType = if (showVertical && SharePreferenceManager.getInstance().getChannelNum(deviceId) == 3) {
            1
        } else {
            2
        }

        // 重新设置所有通道的视图
        attachAllChannels(layoutType)
        addControlTouchView()
    }
}
