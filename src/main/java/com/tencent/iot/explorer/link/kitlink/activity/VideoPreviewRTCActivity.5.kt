package com.tencent.iot.explorer.link.kitlink.activity

import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import com.alibaba.fastjson.JSON
import com.tencent.iot.explorer.link.R
import com.tencent.iot.explorer.link.T
import com.tencent.iot.explorer.link.demo.video.playback.cloudPlayback.event.EventView
import com.tencent.iot.explorer.link.kitlink.util.DensityUtil
import com.tencent.iot.explorer.link.kitlink.util.SharePreferenceManager
import com.tencent.iot.explorer.link.kitlink.util.VolumeChangeObserver
import com.tencent.iot.explorer.link.mvp.view.MyGlTextureView
import com.tencent.iot.explorer.link.retrofit.request.HTTPHelper
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope

class VideoPreviewRTCActivity: BaseActivity(), EventView, CoroutineScope,
    VolumeChangeObserver.VolumeChangeListener, ViewTreeObserver.OnGlobalLayoutListener {

    internal lateinit var deviceId: String
    private lateinit var deviceName: String
    private lateinit var productId: String
    private var isJoined: Boolean = false
    private var showPlay = false
    /**
     * In portrait the preview area is w wide and h * 2 tall; in landscape maxHeight serves as the
     * width and w as the height.
     */
    private var w = 0
    private var h = 0
    private var maxHeight = 0

    private val channelSessions = ConcurrentHashMap<Int, AgoraLiveChannelSession>()
    private val uidSessions = ConcurrentHashMap<String, AgoraLiveChannelSession>()
    /**
     * Token results are compared with this value; anything fetched under a different generation is
     * ignored.
     */
    private var liveSessionGeneration = 0
    private var rtmTokenRequestGeneration = 0
    private var isLiveRunning = false
    private var isPausedForBackground = false
    @Volatile
    private var isFetchingAgoraToken = false
    private var isWaitingForLowPowerWake = false
    private var lowPowerTokenRetryCount = 0
    private val lowerHandler = Handler(Looper.getMainLooper())

    private lateinit var currentQuality: String

    fun setVerticalScreen3() {
        findViewById<RelativeLayout>(R.id.controller_panel).visibility = View.VISIBLE
        setViewLayoutParams(findViewById<RelativeLayout>(R.id.layout_video_preview), w, h * 2)
        setViewLayoutParams(findViewById<RelativeLayout>(R.id.layout_play), w, h * 2)

        val halfWidth = w / 2
        // A half-width cell at 16:9, rounded to the nearest pixel: halfWidth 540 gives (4860 + 8)
        // / 16 = 304.
        val cellHeight = (halfWidth * 9 + 8) / 16
        val gap = DensityUtil.dip2px(this, 6F)
        // Vertically centers the block made of the top row, the gap and the full-width preview0 of
        // height h inside the h * 2 area.
        val top = (h * 2 - (h + cellHeight + gap)) / 2

        val preview1Params = RelativeLayout.LayoutParams(halfWidth, cellHeight).apply {
            setMargins(0, top, 0, 0)
        }
        findViewById<MyGlTextureView>(R.id.v_preview1).setLayoutParams(preview1Params)
        findViewById<MyGlTextureView>(R.id.v_preview1).visibility = View.VISIBLE
        findViewById<MyGlTextureView>(R.id.v_preview1).requestLayout()

        // w - halfWidth takes the extra pixel when w is odd, so the two cells span the full width.
        val preview2Params = RelativeLayout.LayoutParams(w - halfWidth, cellHeight).apply {
            addRule(RelativeLayout.ALIGN_TOP, R.id.v_preview1)
            addRule(RelativeLayout.RIGHT_OF, R.id.v_preview1)
        }
        findViewById<MyGlTextureView>(R.id.v_preview2).setLayoutParams(preview2Params)
        findViewById<MyGlTextureView>(R.id.v_preview2).visibility = View.VISIBLE
        findViewById<MyGlTextureView>(R.id.v_preview2).requestLayout()

        val preview0Params = RelativeLayout.LayoutParams(w, h).apply {
            addRule(RelativeLayout.BELOW, R.id.v_preview1)
        }
        findViewById<MyGlTextureView>(R.id.v_preview0).setLayoutParams(preview0Params)
        findViewById<MyGlTextureView>(R.id.v_preview0).visibility = View.VISIBLE
        findViewById<MyGlTextureView>(R.id.v_preview0).requestLayout()

        findViewById<ImageView>(R.id.iv_max_full).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_max_full).setImageResource(R.drawable.se_down)
    }

    fun setVerticalScreen4() {
        findViewById<RelativeLayout>(R.id.controller_panel).visibility = View.VISIBLE
        setViewLayoutParams(findViewById<RelativeLayout>(R.id.layout_video_preview), w, h * 2)
        setViewLayoutParams(findViewById<RelativeLayout>(R.id.layout_play), w, h * 2)
        // Each cell fits a quarter of the w x h*2 area, and the offsets center the 2x2 grid.
        // Example: w 1080 and h 608 give 528 x 297 cells, offsetX 12 and offsetY 311.
        val (childWidth, childHeight) = calculate16By9Cell(w / 2, h)
        val offsetX = (w - childWidth * 2) / 2
        val offsetY = (h * 2 - childHeight * 2) / 2

        val preview1Params = RelativeLayout.LayoutParams(childWidth, childHeight).apply {
            setMargins(offsetX, offsetY, 0, 0)
        }
        findViewById<MyGlTextureView>(R.id.v_preview1).setLayoutParams(preview1Params)
        findViewById<MyGlTextureView>(R.id.v_preview1).visibility = View.VISIBLE
        findViewById<MyGlTextureView>(R.id.v_preview1).requestLayout()

        val preview2Params = RelativeLayout.LayoutParams(childWidth, childHeight).apply {
            addRule(RelativeLayout.ALIGN_TOP, R.id.v_preview1)
            addRule(RelativeLayout.RIGHT_OF, R.id.v_preview1)
        }
        findViewById<MyGlTextureView>(R.id.v_preview2).setLayoutParams(preview2Params)
        findViewById<MyGlTextureView>(R.id.v_preview2).visibility = View.VISIBLE
        findViewById<MyGlTextureView>(R.id.v_preview2).requestLayout()

        val preview0Params = RelativeLayout.LayoutParams(childWidth, childHeight).apply {
            addRule(RelativeLayout.BELOW, R.id.v_preview1)
            addRule(RelativeLayout.ALIGN_LEFT, R.id.v_preview1)
        }
        findViewById<MyGlTextureView>(R.id.v_preview0).setLayoutParams(preview0Params)
        findViewById<MyGlTextureView>(R.id.v_preview0).visibility = View.VISIBLE
        findViewById<MyGlTextureView>(R.id.v_preview0).requestLayout()

        val preview3Params = RelativeLayout.LayoutParams(childWidth, childHeight).apply {
            addRule(RelativeLayout.BELOW, R.id.v_preview2)
            addRule(RelativeLayout.RIGHT_OF, R.id.v_preview0)
        }
        findViewById<MyGlTextureView>(R.id.v_preview3).setLayoutParams(preview3Params)
        findViewById<MyGlTextureView>(R.id.v_preview3).visibility = View.VISIBLE
        findViewById<MyGlTextureView>(R.id.v_preview3).requestLayout()

        findViewById<ImageView>(R.id.iv_max_full).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_max_full).setImageResource(R.drawable.se_down)
    }

    /**
     * 横屏的情况下，布置一个预览画面
     */
    fun setHorizontalScreen1() {
        // Fills the whole landscape area, maxHeight wide and w tall.
        val preview0Params = RelativeLayout.LayoutParams(maxHeight, w)
        findViewById<MyGlTextureView>(R.id.v_preview0).setLayoutParams(preview0Params)
        findViewById<MyGlTextureView>(R.id.v_preview0).visibility = View.VISIBLE
        findViewById<MyGlTextureView>(R.id.v_preview0).requestLayout()
    }

    /**
     * 横屏的情况下，布置两个并排的预览画面
     */
    fun setHorizontalScreen2() {
        val preview1Width = maxHeight / 2
        // Divides before multiplying, so the height is a multiple of 9: width 1170 gives 73 * 9 =
        // 657.
        val preview1Height = preview1Width / 16 * 9
        val preview1Params = RelativeLayout.LayoutParams(preview1Width, preview1Height)
        // The top margin centers the row vertically within the short side w.
        preview1Params.setMargins(0, (w - preview1Height) / 2, 0, 0)
        findViewById<MyGlTextureView>(R.id.v_preview1).setLayoutParams(preview1Params)
        findViewById<MyGlTextureView>(R.id.v_preview1).visibility = View.VISIBLE
        findViewById<MyGlTextureView>(R.id.v_preview1).requestLayout()

        val preview0Params = RelativeLayout.LayoutParams(preview1Width, preview1Height)
        preview0Params.removeRule(RelativeLayout.BELOW)
        preview0Params.addRule(RelativeLayout.RIGHT_OF, R.id.v_preview1)
        preview0Params.setMargins(0, (w - preview1Height) / 2, 0, 0)
        findViewById<MyGlTextureView>(R.id.v_preview0).setLayoutParams(preview0Params)
        findViewById<MyGlTextureView>(R.id.v_preview0).visibility = View.VISIBLE
        findViewById<MyGlTextureView>(R.id.v_preview0).requestLayout()
    }

    /**
     * 横屏的情况下，布置三个预览画面（上面两个，下面一个居中）
     */
    fun setHorizontalScreen3() {
        // 16:9 的画面，高度最多为屏幕短边的一半，宽度最多为屏幕长边的一半
        val preview1Height = w / 2
        val preview1Width = (preview1Height * (16F / 9F)).toInt()
        val maxSurfaceWidth = maxHeight / 2
        // Width is capped at half the long side, then height at half the short side, so two cells
        // fit side by side and two rows fit one above the other.
        var scaledHeight = ((if (preview1Width <= maxSurfaceWidth) preview1Width else maxSurfaceWidth) / (16F / 9F)).toInt()
        if (scaledHeight > w / 2) {
            scaledHeight = w / 2
        }
        val scaledWidth = (scaledHeight * (16F / 9F)).toInt()
        val preview1Params = RelativeLayout.LayoutParams(scaledWidth, scaledHeight)
        // The left margin centers a pair of scaled cells across maxHeight.
        preview1Params.setMargins((maxHeight - scaledWidth * 2) / 2, 0 , 0, 0)
        findViewById<MyGlTextureView>(R.id.v_preview1).setLayoutParams(preview1Params)
        findViewById<MyGlTextureView>(R.id.v_preview1).visibility = View.VISIBLE

        val preview2Params = RelativeLayout.LayoutParams(preview1Width, preview1Height)
        preview2Params.addRule(RelativeLayout.ALIGN_TOP, R.id.v_preview1)
        preview2Params.addRule(RelativeLayout.RIGHT_OF, R.id.v_preview1)
        findViewById<MyGlTextureView>(R.id.v_preview2).setLayoutParams(preview2Params)
        findViewById<MyGlTextureView>(R.id.v_preview2).visibility = View.VISIBLE
        findViewById<MyGlTextureView>(R.id.v_preview2).requestLayout()

        val preview0Params = RelativeLayout.LayoutParams(preview1Width, preview1Height)
        preview0Params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)
        preview0Params.addRule(RelativeLayout.BELOW, R.id.v_preview1)
        findViewById<MyGlTextureView>(R.id.v_preview0).setLayoutParams(preview0Params)
        findViewById<MyGlTextureView>(R.id.v_preview0).visibility = View.VISIBLE
        findViewById<MyGlTextureView>(R.id.v_preview0).requestLayout()
    }

    /**
     * 横屏的情况下，布置四个预览画面（2x2）
     */
    fun setHorizontalScreen4() {

        // Cells fit half of each side, and the offsets center the 2x2 block on screen.
        val (childWidth, childHeight) = calculate16By9Cell(maxHeight / 2, w / 2)
        val offsetX = (maxHeight - childWidth * 2) / 2
        val offsetY = (w - childHeight * 2) / 2

        val preview1Params = RelativeLayout.LayoutParams(childWidth, childHeight)
        preview1Params.setMargins(offsetX, offsetY, 0, 0)
        findViewById<MyGlTextureView>(R.id.v_preview1).setLayoutParams(preview1Params)
        findViewById<MyGlTextureView>(R.id.v_preview1).visibility = View.VISIBLE
        findViewById<MyGlTextureView>(R.id.v_preview1).requestLayout()

        val preview2Params = RelativeLayout.LayoutParams(childWidth, childHeight)
        preview2Params.addRule(RelativeLayout.ALIGN_TOP, R.id.v_preview1)
        preview2Params.addRule(RelativeLayout.RIGHT_OF, R.id.v_preview1)
        findViewById<MyGlTextureView>(R.id.v_preview2).setLayoutParams(preview2Params)
        findViewById<MyGlTextureView>(R.id.v_preview2).visibility = View.VISIBLE
        findViewById<MyGlTextureView>(R.id.v_preview2).requestLayout()

        val preview0Params = RelativeLayout.LayoutParams(childWidth, childHeight)
        preview0Params.addRule(RelativeLayout.BELOW, R.id.v_preview1)
        preview0Params.addRule(RelativeLayout.ALIGN_LEFT, R.id.v_preview1)
        findViewById<MyGlTextureView>(R.id.v_preview0).setLayoutParams(preview0Params)
        findViewById<MyGlTextureView>(R.id.v_preview0).visibility = View.VISIBLE
        findViewById<MyGlTextureView>(R.id.v_preview0).requestLayout()

        val preview3Params = RelativeLayout.LayoutParams(childWidth, childHeight)
        preview3Params.addRule(RelativeLayout.BELOW, R.id.v_preview2)
        preview3Params.addRule(RelativeLayout.RIGHT_OF, R.id.v_preview0)
        findViewById<MyGlTextureView>(R.id.v_preview3).setLayoutParams(preview3Params)
        findViewById<MyGlTextureView>(R.id.v_preview3).visibility = View.VISIBLE
        findViewById<MyGlTextureView>(R.id.v_preview3).requestLayout()
    }

    /**
     * Returns the largest exact 16:9 size within maxWidth x maxHeight, with width a multiple of 16
     * and height a multiple of 9. Example: (540, 608) gives height 603 and width 1072, which is
     * too wide, so width drops to 528 and height to 297. Small or zero bounds give (0, 0).
     */
    private fun calculate16By9Cell(maxWidth: Int, maxHeight: Int): Pair<Int, Int> {
        val rowsHeight = maxHeight / 9 * 9
        val columnsWidth = rowsHeight / 9 * 16

        return if (columnsWidth <= maxWidth) {
            columnsWidth to rowsHeight
        } else {
            val adjustedColumnsWidth = maxWidth / 16 * 16
            adjustedColumnsWidth to adjustedColumnsWidth / 16 * 9
        }
    }

    private fun fetchAgoraToken() {
        if (!isLiveRunning || showPlay || isPausedForBackground || isJoined || isFetchingAgoraToken) {
            return // 防御：已经开始播放，或正在 fetch
        }

        // Captured so the results of this fetch can later be matched against
        // liveSessionGeneration; once the generation changes they are stale.
        val sessionGeneration = liveSessionGeneration

        // Set before any request goes out, so a second call during the fetch returns at the guard.
        isFetchingAgoraToken = true

        // 通道数取本地缓存的值，至少为 1
        val sp = SharePreferenceManager.getInstance()
        // Guarantees the loop sends at least one request, so the countdown in finishRequest can
        // reach zero.
        val channelCount = sp.getChannelNum(deviceId).coerceAtLeast(1)

        // Counts requests still outstanding; finishRequest joins channels only when it reaches
        // zero.
        val pendingCount = AtomicInteger(channelCount)
        val activity = this@VideoPreviewRTCActivity
        // Cleared before sending, so sessions from a previous fetch are never joined alongside
        // this one's.
        channelSessions.clear()
        uidSessions.clear()

        Log.e(getTag(), "正在获取 $channelCount 路 Token...")
        findViewById<ProgressBar>(R.id.video_buffering_bar).visibility = View.VISIBLE

        for (i in 0 until channelCount) {
            val channel = i
            val kv = HashMap<String, Any>().apply {
                // The device serial is sent as productId-deviceName.
                put("sn", productId + "-" + deviceName)
                put("channel", channel)
                put("quality", currentQuality)
                put("platform", "qiot")
            }

            HTTPHelper.getHttpApiToken()
                .async("/secueye/v1/api/agora/rtc/call")
                .setBodyPara(JSON.toJSONString(kv))
                .setOnResponse { result ->
                    onAgoraTokenResponse(sessionGeneration, activity, channel, pendingCount, result)
                }
                .setOnException { e ->
                    onAgoraTokenException(sessionGeneration, activity, channel, pendingCount, e)
                }
                .post()
        }
        // The RTM token is requested at most once per session generation, even if the Agora tokens
        // are fetched again within it.
        if (rtmTokenRequestGeneration != sessionGeneration) {
            rtmTokenRequestGeneration = sessionGeneration
            getRTMToken(sessionGeneration)
        }
    }

    // 所有通道的 Token 请求都结束后，在主线程按连接加入频道
    private fun finishRequest(pendingCount: AtomicInteger, sessionGeneration: Int) {
        // Only the caller that brings the count to zero continues. decrementAndGet is atomic, so
        // exactly one caller sees zero even when callbacks run on different threads.
        if (pendingCount.decrementAndGet() != 0) {
            return
        }
        runOnUiThread {
            // Results from an older session generation, or arriving while paused for background,
            // are dropped here.
            if (sessionGeneration == liveSessionGeneration && !isPausedForBackground) {
                isFetchingAgoraToken = false
                if (channelSessions.isNotEmpty()) {
                    isWaitingForLowPowerWake = false
                    lowPowerTokenRetryCount = 0
                    // A null token removes every pending callback on lowerHandler, so no queued
                    // low-power retry fires after a successful fetch.
                    lowerHandler.removeCallbacksAndMessages(null)
                    initRtcEngine()
                    // Sessions sharing a connectionKey collapse into one group, and only the
                    // lowest channel of each group is joined.
                    channelSessions.values
                        .sortedBy { it.channel }
                        .groupBy { connectionKey(it) }
                        .values
                        .forEach { sessions -> joinChannelWithHandler(sessions.first()) }
                } else {
                    // No channel produced a session, so the spinner is hidden and the user is
                    // asked to retry.
                    isWaitingForLowPowerWake = false
                    findViewById<ProgressBar>(R.id.video_buffering_bar).visibility = View.GONE
                    T.show(resources.getString(R.string.play_failed_retry))
                }
            }
        }
    }

}
