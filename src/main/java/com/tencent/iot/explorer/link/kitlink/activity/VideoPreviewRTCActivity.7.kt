package com.tencent.iot.explorer.link.kitlink.activity

import android.graphics.SurfaceTexture
import android.text.TextUtils
import android.util.Log
import android.view.MotionEvent
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.RelativeLayout
import com.tencent.iot.explorer.link.R
import com.tencent.iot.explorer.link.demo.video.playback.cloudPlayback.event.EventView
import com.tencent.iot.explorer.link.kitlink.util.SharePreferenceManager
import com.tencent.iot.explorer.link.kitlink.util.VolumeChangeObserver
import com.tencent.iot.explorer.link.mvp.view.MyGlTextureView
import com.tencent.iot.explorer.link.mvp.view.ZoomableTextureView
import kotlinx.coroutines.CoroutineScope

/**
 * Live preview screen with up to four channels in v_preview0 to v_preview3. A double tap switches
 * between the grid and one enlarged channel. The layout depends on orientationV and on the stored
 * channel count.
 */
class VideoPreviewRTCActivity : BaseActivity(), EventView, CoroutineScope, VolumeChangeObserver.VolumeChangeListener,
ViewTreeObserver.OnGlobalLayoutListener {
    @Volatile
    private var startShowVideoTime = 0L
    /**
     * Set once the first frame has been timed. startPlayer does not clear it, so while it stays
     * true a later call records no new time.
     */
    @Volatile
    private var showTip = false //成功播放并展示
    /**
     * Milliseconds from startShowVideoTime to the first updated frame; 0 until that frame arrives.
     */
    @Volatile
    private var showVideoTime = 0L
    /**
     * Message code posted to mHandler 100 ms after playback starts.
     */
    private val MSG_UPDATE_HUD: Int
    /**
     * While true, startPlayer does nothing.
     */
    private var isPausedForBackground = false
    /**
     * Set to true by startPlayer once its guard passes.
     */
    private var isLiveRunning = false
    private var productId : String ?= null
    /**
     * The key used for the stored channel count that picks each layout branch.
     */
    internal var deviceId : String ?= null
    private var deviceName : String ?= null
    private var firstIn = false
    /**
     * Sizes used to build layout params. In portrait, w × h is the size of an enlarged preview. In
     * landscape, w serves as the height, and maxHeight or w * 16 / 9 as the width.
     */
    private var w = 0
    private var h = 0
    private var maxHeight = 0
    /**
     * 0 shows the multi-channel grid and 1 shows one enlarged preview. A double tap that matches a
     * channel branch flips it. Swipes on v_preview0 act only while it is 1.
     */
    private var showModel = 0
    /**
     * true in portrait. It decides which layout branch a double tap takes.
     */
    private var orientationV = true//是否竖屏
    private val mHandler: MyHandler

    override fun startPlayer() {
        // Playback starts only if it is not paused for background and both productId and
        // deviceName are non-empty. TextUtils.isEmpty treats null as empty, so a missing id also
        // blocks it. Otherwise nothing changes, isLiveRunning included.
        if (!isPausedForBackground && !TextUtils.isEmpty(productId) && !TextUtils.isEmpty(deviceName)) {
            isLiveRunning = true
            // The HUD update is posted to run 100 ms later, not handled at once.
            mHandler.sendEmptyMessageDelayed(MSG_UPDATE_HUD,100)
            //首帧出图时记录出图耗时
            findViewById<MyGlTextureView>(R.id.v_preview0).setSurfaceTextureListener(object : TextureView.SurfaceTextureListener {
                // All four previews get the same callback body, so the channel that draws first
                // ends the measurement for all of them. Each later startPlayer call replaces the
                // listener on each view.
                override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {}
                override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
                    // showTip latches after the first updated frame from any of the four previews,
                    // so showVideoTime holds only the earliest frame. While startShowVideoTime is
                    // still 0, nothing is recorded and showTip stays false, so a later frame can
                    // still be timed. Example: a start of 1000 ms and a first frame at 1350 ms
                    // give showVideoTime = 350.
                    if (!showTip && startShowVideoTime > 0) {
                        showVideoTime = System.currentTimeMillis() - startShowVideoTime
                        showTip = true
                    }
                    // Only a frame that arrives in portrait clears firstIn; frames in landscape
                    // leave it set.
                    if(orientationV && firstIn){
                        firstIn = false
                    }
                }
                override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {}
                // Returning false tells TextureView not to release the SurfaceTexture when it is
                // destroyed, so whoever owns it must release it. The other three previews return
                // false in the same way.
                override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean { return false }
            })
            findViewById<MyGlTextureView>(R.id.v_preview1).setSurfaceTextureListener(object : TextureView.SurfaceTextureListener {
                override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {}
                override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
                    if (!showTip && startShowVideoTime > 0) {
                        showVideoTime = System.currentTimeMillis() - startShowVideoTime
                        showTip = true
                    }
                    if(orientationV && firstIn){
                        firstIn = false
                    }
                }
                override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {}
                override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean { return false }
            })
            findViewById<MyGlTextureView>(R.id.v_preview2).setSurfaceTextureListener(object : TextureView.SurfaceTextureListener {
                override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {}
                override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
                    if (!showTip && startShowVideoTime > 0) {
                        showVideoTime = System.currentTimeMillis() - startShowVideoTime
                        showTip = true
                    }
                    if(orientationV && firstIn){
                        firstIn = false
                    }
                }
                override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {}
                override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean { return false }
            })
            findViewById<MyGlTextureView>(R.id.v_preview3).setSurfaceTextureListener(object : TextureView.SurfaceTextureListener {
                override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {}
                override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
                    if (!showTip && startShowVideoTime > 0) {
                        showVideoTime = System.currentTimeMillis() - startShowVideoTime
                        showTip = true
                    }
                    if(orientationV && firstIn){
                        firstIn = false
                    }
                }
                override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {}
                override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean { return false }
            })
            findViewById<MyGlTextureView>(R.id.v_preview0).setOnZoomableTextureListener(object : ZoomableTextureView.OnZoomableTextureListener{
                override fun onDoubleTap(view: ZoomableTextureView?, e: MotionEvent?): Boolean {
                    if(orientationV){
                        // The channel count is read from preferences again on every double tap.
                        // Counts other than 2, 3 and 4 match no branch: showModel stays the same
                        // and the tap is still consumed.
                        if (SharePreferenceManager.getInstance().getChannelNum(deviceId) ==4){//竖屏 4通道
                            if(showModel == 0){
                                showModel = 1
                                findViewById<MyGlTextureView>(R.id.v_preview1).visibility = View.GONE
                                findViewById<MyGlTextureView>(R.id.v_preview2).visibility = View.GONE
                                findViewById<MyGlTextureView>(R.id.v_preview3).visibility = View.GONE
                                // New params drop every rule the grid had set on this view. Going
                                // back to the grid therefore has to rebuild the layout through
                                // setVerticalScreen4.
                                val params = RelativeLayout.LayoutParams(w, h)
                                params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE)
                                findViewById<MyGlTextureView>(R.id.v_preview0).layoutParams = params
                            }else{
                                showModel = 0
                                findViewById<MyGlTextureView>(R.id.v_preview1).visibility = View.VISIBLE
                                findViewById<MyGlTextureView>(R.id.v_preview2).visibility = View.VISIBLE
                                findViewById<MyGlTextureView>(R.id.v_preview3).visibility = View.VISIBLE
                                setVerticalScreen4()
                            }
                        }else if (SharePreferenceManager.getInstance().getChannelNum(deviceId) ==3){//竖屏 3通道
                            if(showModel == 0){
                                showModel = 1
                                findViewById<MyGlTextureView>(R.id.v_preview1).visibility = View.GONE
                                findViewById<MyGlTextureView>(R.id.v_preview2).visibility = View.GONE
                                val params = RelativeLayout.LayoutParams(w, h)
                                params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE)
                                findViewById<MyGlTextureView>(R.id.v_preview0).layoutParams = params
                            }else{
                                showModel = 0
                                findViewById<MyGlTextureView>(R.id.v_preview1).visibility = View.VISIBLE
                                findViewById<MyGlTextureView>(R.id.v_preview2).visibility = View.VISIBLE
                                setVerticalScreen3()
                            }
                        }else if (SharePreferenceManager.getInstance().getChannelNum(deviceId) ==2){//竖屏 2通道
                            if(showModel == 0){
                                showModel = 1
                                findViewById<MyGlTextureView>(R.id.v_preview1).visibility = View.GONE
                                // The 2-channel portrait case changes the view's existing params
                                // in place. CENTER_VERTICAL therefore stays on that same object
                                // until something removes it.
                                val params = findViewById<MyGlTextureView>(R.id.v_preview0).layoutParams as RelativeLayout.LayoutParams
                                params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE)
                                findViewById<MyGlTextureView>(R.id.v_preview0).layoutParams = params
                            }else{
                                showModel = 0
                                findViewById<MyGlTextureView>(R.id.v_preview1).visibility = View.VISIBLE
                                setVerticalScreen2()
                            }
                        }
                    }else{
                        if (SharePreferenceManager.getInstance().getChannelNum(deviceId) ==4){//横屏 4通道
                            // Landscape, 4 channels: every view except the tapped one is hidden,
                            // and the tapped one goes to setFourChannelHorizontalFocus. The
                            // restore step makes all four visible again before calling
                            // setHorizontalScreen4.
                            if (showModel == 0) {
                                showModel = 1
                                findViewById<MyGlTextureView>(R.id.v_preview0).visibility = View.VISIBLE
                                findViewById<MyGlTextureView>(R.id.v_preview1).visibility = View.GONE
                                findViewById<MyGlTextureView>(R.id.v_preview2).visibility = View.GONE
                                findViewById<MyGlTextureView>(R.id.v_preview3).visibility = View.GONE
                                setFourChannelHorizontalFocus(findViewById<MyGlTextureView>(R.id.v_preview0))
                            } else {
                                showModel = 0
                                findViewById<MyGlTextureView>(R.id.v_preview0).visibility = View.VISIBLE
                                findViewById<MyGlTextureView>(R.id.v_preview1).visibility = View.VISIBLE
                                findViewById<MyGlTextureView>(R.id.v_preview2).visibility = View.VISIBLE
                                findViewById<MyGlTextureView>(R.id.v_preview3).visibility = View.VISIBLE
                                setHorizontalScreen4()
                            }
                        }else if (SharePreferenceManager.getInstance().getChannelNum(deviceId) ==3){//横屏 3通道
                            if (showModel == 0) {
                                showModel = 1
                                findViewById<MyGlTextureView>(R.id.v_preview0).visibility = View.VISIBLE
                                findViewById<MyGlTextureView>(R.id.v_preview1).visibility = View.GONE
                                findViewById<MyGlTextureView>(R.id.v_preview2).visibility = View.GONE
                                // Width is w * 16 / 9 and height is w. Multiplying before dividing
                                // keeps precision: w = 1080 gives 1920 × 1080.
                                setViewLayoutParams(findViewById<MyGlTextureView>(R.id.v_preview0), w * 16 / 9, w)
                            } else {
                                showModel = 0
                                findViewById<MyGlTextureView>(R.id.v_preview0).visibility = View.VISIBLE
                                findViewById<MyGlTextureView>(R.id.v_preview1).visibility = View.VISIBLE
                                findViewById<MyGlTextureView>(R.id.v_preview2).visibility = View.VISIBLE
                                setHorizontalScreen3()
                            }
                        }else if (SharePreferenceManager.getInstance().getChannelNum(deviceId) ==2){//横屏 2通道
                            if (showModel == 0) {
                                showModel = 1
                                // Width is maxHeight and height is w, with zero margins. Without a
                                // position rule, RelativeLayout places the view at the parent's
                                // top-left corner.
                                val params = RelativeLayout.LayoutParams(maxHeight, w)
                                params.setMargins(0, 0, 0, 0)
                                params.removeRule(RelativeLayout.RIGHT_OF)
                                findViewById<MyGlTextureView>(R.id.v_preview0).layoutParams = params
                                findViewById<MyGlTextureView>(R.id.v_preview0).visibility = View.VISIBLE
                                findViewById<MyGlTextureView>(R.id.v_preview0).requestLayout()
                                findViewById<MyGlTextureView>(R.id.v_preview1).visibility = View.GONE
                            } else {
                                showModel = 0
                                findViewById<MyGlTextureView>(R.id.v_preview0).visibility = View.VISIBLE
                                findViewById<MyGlTextureView>(R.id.v_preview1).visibility = View.VISIBLE
                                setHorizontalScreen2()
                            }
                        }
                    }
                    // The double tap is always consumed, whichever branch ran or even if none did.
                    return true
                }
                override fun onSingleTapConfirmed(view: ZoomableTextureView?, e: MotionEvent?): Boolean {
                    // A confirmed single tap calls setFloatBarState and changes neither the layout
                    // nor showModel.
                    setFloatBarState()
                    return true
                }
                override fun onScaleChanged(view: ZoomableTextureView?, scale: Float) {}
                override fun onLongPress(view: ZoomableTextureView?, e: MotionEvent?) {}

            })

            findViewById<MyGlTextureView>(R.id.v_preview1).setOnZoomableTextureListener(object : ZoomableTextureView.OnZoomableTextureListener{
                override fun onDoubleTap(view: ZoomableTextureView?, e: MotionEvent?): Boolean {
                    if(orientationV){
                        // The same channel-count rules as on v_preview0 apply, with v_preview1 as
                        // the view that gets enlarged.
                        if (SharePreferenceManager.getInstance().getChannelNum(deviceId) ==4){//竖屏 4通道
                            if(showModel == 0){
                                showModel = 1
                                findViewById<MyGlTextureView>(R.id.v_preview0).visibility = View.GONE
                                findViewById<MyGlTextureView>(R.id.v_preview2).visibility = View.GONE
                                findViewById<MyGlTextureView>(R.id.v_preview3).visibility=View.GONE
                                val params = RelativeLayout.LayoutParams(w, h)
                                params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE)
                                findViewById<MyGlTextureView>(R.id.v_preview1).layoutParams = params
                            }else{
                                showModel = 0
                                findViewById<MyGlTextureView>(R.id.v_preview0).visibility = View.VISIBLE
                                findViewById<MyGlTextureView>(R.id.v_preview2).visibility = View.VISIBLE
                                findViewById<MyGlTextureView>(R.id.v_preview3).visibility = View.VISIBLE
                                setVerticalScreen4()
                            }
                        }else if (SharePreferenceManager.getInstance().getChannelNum(deviceId) ==3){//竖屏 3通道
                            if(showModel == 0){
                                showModel = 1
                                findViewById<MyGlTextureView>(R.id.v_preview0).visibility = View.GONE
                                findViewById<MyGlTextureView>(R.id.v_preview2).visibility = View.GONE
                                val params = RelativeLayout.LayoutParams(w, h)
                                params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE)
                                findViewById<MyGlTextureView>(R.id.v_preview1).layoutParams = params
                            }else{
                                showModel = 0
                                findViewById<MyGlTextureView>(R.id.v_preview0).visibility = View.VISIBLE
                                findViewById<MyGlTextureView>(R.id.v_preview2).visibility = View.VISIBLE
                                setVerticalScreen3()
                            }
                        }else if (SharePreferenceManager.getInstance().getChannelNum(deviceId) ==2){//竖屏 2通道
                            if(showModel == 0){
                                showModel = 1
                                findViewById<MyGlTextureView>(R.id.v_preview0).visibility = View.GONE
                                // Changed in place, as in the v_preview0 handler. The restore path
                                // relies on setVerticalScreen2 to undo it.
                                val params = findViewById<MyGlTextureView>(R.id.v_preview1).layoutParams as RelativeLayout.LayoutParams
                                params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE)
                                findViewById<MyGlTextureView>(R.id.v_preview1).layoutParams = params
                            }else{
                                showModel = 0
                                findViewById<MyGlTextureView>(R.id.v_preview0).visibility = View.VISIBLE
                                setVerticalScreen2()
                            }
                        }
                    }else{
                        if (SharePreferenceManager.getInstance().getChannelNum(deviceId) ==4){//横屏 4通道
                            if (showModel == 0) {
                                showModel = 1
                                findViewById<MyGlTextureView>(R.id.v_preview0).visibility = View.GONE
                                findViewById<MyGlTextureView>(R.id.v_preview1).visibility = View.VISIBLE
                                findViewById<MyGlTextureView>(R.id.v_preview2).visibility = View.GONE
                                findViewById<MyGlTextureView>(R.id.v_preview3).visibility = View.GONE
                                setFourChannelHorizontalFocus(findViewById<MyGlTextureView>(R.id.v_preview1))
                            } else {
                                showModel = 0
                                findViewById<MyGlTextureView>(R.id.v_preview0).visibility = View.VISIBLE
                                findViewById<MyGlTextureView>(R.id.v_preview1).visibility = View.VISIBLE
                                findViewById<MyGlTextureView>(R.id.v_preview2).visibility = View.VISIBLE
                                findViewById<MyGlTextureView>(R.id.v_preview3).visibility = View.VISIBLE
                                setHorizontalScreen4()
                            }
                        }else if (SharePreferenceManager.getInstance().getChannelNum(deviceId) ==3){//横屏 3通道
                            if (showModel == 0) {
                                showModel = 1
                                findViewById<MyGlTextureView>(R.id.v_preview0).visibility = View.VISIBLE
                                findViewById<MyGlTextureView>(R.id.v_preview1).visibility = View.VISIBLE
                                findViewById<MyGlTextureView>(R.id.v_preview2).visibility = View.GONE
                                setViewLayoutParams(findViewById<MyGlTextureView>(R.id.v_preview1), w * 16 / 9, w)
                            } else {
                                showModel = 0
                                findViewById<MyGlTextureView>(R.id.v_preview0).visibility = View.VISIBLE
                                findViewById<MyGlTextureView>(R.id.v_preview1).visibility = View.VISIBLE
                                findViewById<MyGlTextureView>(R.id.v_preview2).visibility = View.VISIBLE
                                setHorizontalScreen3()
                            }
                        }else if (SharePreferenceManager.getInstance().getChannelNum(deviceId) ==2){//横屏 2通道
                            if (showModel == 0) {
                                showModel = 1
                                val params = RelativeLayout.LayoutParams(maxHeight, w)
                                params.setMargins(0, 0, 0, 0)
                                findViewById<MyGlTextureView>(R.id.v_preview1).layoutParams = params
                                findViewById<MyGlTextureView>(R.id.v_preview1).visibility = View.VISIBLE
                                findViewById<MyGlTextureView>(R.id.v_preview1).requestLayout()
                                findViewById<MyGlTextureView>(R.id.v_preview0).visibility = View.VISIBLE
                            } else {
                                showModel = 0
                                findViewById<MyGlTextureView>(R.id.v_preview0).visibility = View.VISIBLE
                                findViewById<MyGlTextureView>(R.id.v_preview1).visibility = View.VISIBLE
                                setHorizontalScreen2()
                            }

                        }
                    }
                    return true
                }
                override fun onSingleTapConfirmed(view: ZoomableTextureView?, e: MotionEvent?): Boolean {
                    setFloatBarState()
                    return true
                }
                override fun onScaleChanged(view: ZoomableTextureView?, scale: Float) {}
                override fun onLongPress(view: ZoomableTextureView?, e: MotionEvent?) {}

            })
            findViewById<MyGlTextureView>(R.id.v_preview2).setOnZoomableTextureListener(object : ZoomableTextureView.OnZoomableTextureListener{
                override fun onDoubleTap(view: ZoomableTextureView?, e: MotionEvent?): Boolean {
                    if(orientationV){//竖屏
                        // The same channel-count rules apply, with v_preview2 as the enlarged view
                        // in the 4- and 3-channel cases.
                        if (SharePreferenceManager.getInstance().getChannelNum(deviceId) ==4){//竖屏 4通道
                            if(showModel == 0){
                                showModel = 1
                                findViewById<MyGlTextureView>(R.id.v_preview0).visibility = View.GONE
                                findViewById<MyGlTextureView>(R.id.v_preview1).visibility = View.GONE
                                findViewById<MyGlTextureView>(R.id.v_preview3).visibility=View.GONE
                                val params = RelativeLayout.LayoutParams(w, h)
                                params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE)
                                findViewById<MyGlTextureView>(R.id.v_preview2).layoutParams = params
                            }else{
                                showModel = 0
                                findViewById<MyGlTextureView>(R.id.v_preview0).visibility = View.VISIBLE
                                findViewById<MyGlTextureView>(R.id.v_preview1).visibility = View.VISIBLE
                                findViewById<MyGlTextureView>(R.id.v_preview3).visibility = View.VISIBLE
                                setVerticalScreen4()
                            }
                        }else if (SharePreferenceManager.getInstance().getChannelNum(deviceId) ==3){//竖屏 3通道
                            if(showModel == 0){
                                showModel = 1
                                findViewById<MyGlTextureView>(R.id.v_preview0).visibility = View.GONE
                                findViewById<MyGlTextureView>(R.id.v_preview1).visibility = View.GONE
                                val params = RelativeLayout.LayoutParams(w, h)
                                params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE)
                                findViewById<MyGlTextureView>(R.id.v_preview2).layoutParams = params
                            }else{
                                showModel = 0
                                findViewById<MyGlTextureView>(R.id.v_preview0).visibility = View.VISIBLE
                                findViewById<MyGlTextureView>(R.id.v_preview1).visibility = View.VISIBLE
                                setVerticalScreen3()
                            }
                        }else if (SharePreferenceManager.getInstance().getChannelNum(deviceId) ==2){//竖屏 2通道
                            // In the 2-channel portrait case this handler changes v_preview1 and
                            // hides v_preview0, the same as the v_preview3 handler does.
                            if(showModel == 0){
                                showModel = 1
                                findViewById<MyGlTextureView>(R.id.v_preview0).visibility = View.GONE
                                val params = findViewById<MyGlTextureView>(R.id.v_preview1).layoutParams as RelativeLayout.LayoutParams
                                params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE)
                                findViewById<MyGlTextureView>(R.id.v_preview1).layoutParams = params
                            }else{
                                showModel = 0
                                findViewById<MyGlTextureView>(R.id.v_preview0).visibility = View.VISIBLE
                                // The restore step removes CENTER_VERTICAL from the same params
                                // object that the focus step changed in place. It does not call
                                // setVerticalScreen2.
                                val params = findViewById<MyGlTextureView>(R.id.v_preview1).layoutParams as RelativeLayout.LayoutParams
                                params.removeRule(RelativeLayout.CENTER_VERTICAL)
                                findViewById<MyGlTextureView>(R.id.v_preview1).layoutParams = params
                            }
                        }
                    }else{
                        if (SharePreferenceManager.getInstance().getChannelNum(deviceId) ==4){//横屏 4通道
                            if (showModel == 0) {
                                showModel = 1
                                findViewById<MyGlTextureView>(R.id.v_preview0).visibility = View.GONE
                                findViewById<MyGlTextureView>(R.id.v_preview1).visibility = View.GONE
                                findViewById<MyGlTextureView>(R.id.v_preview2).visibility = View.VISIBLE
                                findViewById<MyGlTextureView>(R.id.v_preview3).visibility = View.GONE
                                setFourChannelHorizontalFocus(findViewById<MyGlTextureView>(R.id.v_preview2))
                            } else {
                                showModel = 0
                                findViewById<MyGlTextureView>(R.id.v_preview0).visibility = View.VISIBLE
                                findViewById<MyGlTextureView>(R.id.v_preview1).visibility = View.VISIBLE
                                findViewById<MyGlTextureView>(R.id.v_preview2).visibility = View.VISIBLE
                                findViewById<MyGlTextureView>(R.id.v_preview3).visibility = View.VISIBLE
                                setHorizontalScreen4()
                            }
                        }else if (SharePreferenceManager.getInstance().getChannelNum(deviceId) ==3){//横屏 3通道
                            // Landscape, 3 channels: the other two views are hidden, and
                            // v_preview2 gets new params, so earlier alignment rules no longer
                            // apply.
                            if (showModel == 0) {
                                showModel = 1
                                findViewById<MyGlTextureView>(R.id.v_preview0).visibility = View.GONE
                                findViewById<MyGlTextureView>(R.id.v_preview1).visibility = View.GONE
                                findViewById<MyGlTextureView>(R.id.v_preview2).visibility = View.VISIBLE
                                // CENTER_IN_PARENT centres the enlarged 16:9 view in the parent.
                                // For example, w = 720 gives 1280 × 720.
                                val params = RelativeLayout.LayoutParams(w * 16 / 9, w)
                                params.removeRule(RelativeLayout.ALIGN_TOP)
                                params.removeRule(RelativeLayout.RIGHT_OF)
                                params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE)
                                findViewById<MyGlTextureView>(R.id.v_preview2).layoutParams=params
                                findViewById<MyGlTextureView>(R.id.v_preview2).visibility=View.VISIBLE
                                findViewById<MyGlTextureView>(R.id.v_preview2).requestLayout()

                            } else {
                                showModel = 0
                                findViewById<MyGlTextureView>(R.id.v_preview0).visibility = View.VISIBLE
                                findViewById<MyGlTextureView>(R.id.v_preview1).visibility = View.VISIBLE
                                findViewById<MyGlTextureView>(R.id.v_preview2).visibility = View.VISIBLE
                                setHorizontalScreen3()
                            }
                        }else if (SharePreferenceManager.getInstance().getChannelNum(deviceId) ==2){//横屏 2通道
                            // width0 is half of maxHeight. height0 divides before it multiplies,
                            // so it rounds down to a multiple of 9: maxHeight = 2340 gives 1170 ×
                            // 657. Both values are worked out on every tap but only used when
                            // going back to the grid.
                            val width0=maxHeight/2
                            val height0=width0/16*9
                            if (showModel == 0) {
                                showModel = 1
                                findViewById<MyGlTextureView>(R.id.v_preview0).visibility = View.GONE
                                // MATCH_PARENT in both directions makes v_preview1 fill the parent
                                // while v_preview0 is hidden.
                                setViewLayoutParams(findViewById<MyGlTextureView>(R.id.v_preview1), ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT )
                            } else {
                                showModel = 0
                                findViewById<MyGlTextureView>(R.id.v_preview0).visibility = View.VISIBLE
                                setViewLayoutParams(findViewById<MyGlTextureView>(R.id.v_preview1), width0, height0)
                            }
                        }
                    }
                    return true
                }
                override fun onSingleTapConfirmed(view: ZoomableTextureView?, e: MotionEvent?): Boolean {
                    setFloatBarState()
                    return true
                }
                override fun onScaleChanged(view: ZoomableTextureView?, scale: Float) {}
                override fun onLongPress(view: ZoomableTextureView?, e: MotionEvent?) {}

            })

            findViewById<MyGlTextureView>(R.id.v_preview3).setOnZoomableTextureListener(object : ZoomableTextureView.OnZoomableTextureListener{
                override fun onDoubleTap(view: ZoomableTextureView?, e: MotionEvent?): Boolean {
                    if(orientationV){
                        // This listener has no 3-channel branch. With 3 channels, a double tap on
                        // v_preview3 changes nothing but is still consumed.
                        if (SharePreferenceManager.getInstance().getChannelNum(deviceId) ==4){//竖屏 4通道
                            if(showModel == 0){
                                showModel = 1
                                findViewById<MyGlTextureView>(R.id.v_preview0).visibility = View.GONE
                                findViewById<MyGlTextureView>(R.id.v_preview1).visibility = View.GONE
                                findViewById<MyGlTextureView>(R.id.v_preview2).visibility=View.GONE
                                val params = RelativeLayout.LayoutParams(w, h)
                                params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE)
                                findViewById<MyGlTextureView>(R.id.v_preview3).layoutParams = params
                            }else{
                                showModel = 0
                                findViewById<MyGlTextureView>(R.id.v_preview0).visibility = View.VISIBLE
                                findViewById<MyGlTextureView>(R.id.v_preview1).visibility = View.VISIBLE
                                findViewById<MyGlTextureView>(R.id.v_preview2).visibility = View.VISIBLE
                                setVerticalScreen4()
                            }
                        }else if (SharePreferenceManager.getInstance().getChannelNum(deviceId) ==2){//竖屏 2通道
                            if(showModel == 0){
                                showModel = 1
                                findViewById<MyGlTextureView>(R.id.v_preview0).visibility = View.GONE
                                val params = findViewById<MyGlTextureView>(R.id.v_preview1).layoutParams as RelativeLayout.LayoutParams
                                params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE)
                                findViewById<MyGlTextureView>(R.id.v_preview1).layoutParams = params
                            }else{
                                showModel = 0
                                findViewById<MyGlTextureView>(R.id.v_preview0).visibility = View.VISIBLE
                                val params = findViewById<MyGlTextureView>(R.id.v_preview1).layoutParams as RelativeLayout.LayoutParams
                                params.removeRule(RelativeLayout.CENTER_VERTICAL)
                                findViewById<MyGlTextureView>(R.id.v_preview1).layoutParams = params
                            }
                        }
                    }else{
                        // Landscape, 4 channels: the same hide-and-focus pattern as on the other
                        // previews, with v_preview3 as the focused view.
                        if (SharePreferenceManager.getInstance().getChannelNum(deviceId) ==4){//横屏 4通道
                            if (showModel == 0) {
                                showModel = 1
                                findViewById<MyGlTextureView>(R.id.v_preview0).visibility = View.GONE
                                findViewById<MyGlTextureView>(R.id.v_preview1).visibility = View.GONE
                                findViewById<MyGlTextureView>(R.id.v_preview2).visibility = View.GONE
                                findViewById<MyGlTextureView>(R.id.v_preview3).visibility = View.VISIBLE
                                setFourChannelHorizontalFocus(findViewById<MyGlTextureView>(R.id.v_preview3))
                            } else {
                                showModel = 0
                                findViewById<MyGlTextureView>(R.id.v_preview0).visibility = View.VISIBLE
                                findViewById<MyGlTextureView>(R.id.v_preview1).visibility = View.VISIBLE
                                findViewById<MyGlTextureView>(R.id.v_preview2).visibility = View.VISIBLE
                                findViewById<MyGlTextureView>(R.id.v_preview3).visibility = View.VISIBLE
                                setHorizontalScreen4()
                            }
                        }else if (SharePreferenceManager.getInstance().getChannelNum(deviceId) ==2){//横屏 2通道
                            // Same sizes as in the v_preview2 handler: maxHeight = 2340 gives 1170
                            // × 657 for v_preview1 when going back to the grid.
                            val width0=maxHeight/2
                            val height0=width0/16*9
                            if (showModel == 0) {
                                showModel = 1
                                findViewById<MyGlTextureView>(R.id.v_preview0).visibility = View.GONE
                                setViewLayoutParams(findViewById<MyGlTextureView>(R.id.v_preview1), ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT )

                            } else {
                                showModel = 0
                                findViewById<MyGlTextureView>(R.id.v_preview0).visibility = View.VISIBLE
                                setViewLayoutParams(findViewById<MyGlTextureView>(R.id.v_preview1), width0, height0)
                            }
                        }
                    }
                    return true
                }
                override fun onSingleTapConfirmed(view: ZoomableTextureView?, e: MotionEvent?): Boolean {
                    setFloatBarState()
                    return true
                }
                override fun onScaleChanged(view: ZoomableTextureView?, scale: Float) {}
                override fun onLongPress(view: ZoomableTextureView?, e: MotionEvent?) {}

            })

            //滑动监听
            findViewById<MyGlTextureView>(R.id.v_preview0).setOnSwipeListener(object : ZoomableTextureView.OnSwipeListener {
                // Swipes are handled only on v_preview0, and only while one preview is enlarged
                // (showModel 1). Left and right change which view is enlarged without changing
                // showModel.
                override fun onSwipeLeft(distance: Float, velocity: Float) {
                    Log.d("直播Swipe", "向左滑动，距离：" + distance + "，速度：" + velocity)
                    if(showModel == 1){
                        findViewById<MyGlTextureView>(R.id.v_preview0).visibility=View.GONE
                        findViewById<MyGlTextureView>(R.id.v_preview2).visibility=View.GONE
                        // The newly shown preview gets new w × h params centred vertically, so it
                        // drops any grid rules it had.
                        val params = RelativeLayout.LayoutParams(w, h)
                        params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE)
                        findViewById<MyGlTextureView>(R.id.v_preview1).visibility=View.VISIBLE
                        findViewById<MyGlTextureView>(R.id.v_preview1).layoutParams = params
                    }
                }

                override fun onSwipeRight(distance: Float, velocity: Float) {
                    Log.d("直播Swipe", "向右滑动，距离：" + distance + "，速度：" + velocity)
                    if(showModel == 1){
                        findViewById<MyGlTextureView>(R.id.v_preview0).visibility=View.GONE
                        findViewById<MyGlTextureView>(R.id.v_preview1).visibility=View.GONE
                        val params = RelativeLayout.LayoutParams(w, h)
                        params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE)
                        findViewById<MyGlTextureView>(R.id.v_preview2).visibility=View.VISIBLE
                        findViewById<MyGlTextureView>(R.id.v_preview2).layoutParams = params
                    }
                }

                // Upward swipes are only logged.
                override fun onSwipeUp(distance: Float, velocity: Float) {
                    Log.d("直播Swipe", "向上滑动，距离：" + distance + "，速度：" + velocity)
                }

                override fun onSwipeDown(distance: Float, velocity: Float) {
                    Log.d("直播Swipe", "向下滑动，距离：" + distance + "，速度：" + velocity)
                    // A downward swipe returns to the grid with 4 or 3 channels: it sets showModel
                    // to 0 and calls the portrait layout setter. With any other count it only
                    // logs.
                    if (SharePreferenceManager.getInstance().getChannelNum(deviceId) ==4) {
                    if(showModel == 1){
                        showModel = 0
                        findViewById<MyGlTextureView>(R.id.v_preview1).visibility=View.VISIBLE
                        findViewById<MyGlTextureView>(R.id.v_preview2).visibility=View.VISIBLE
                        findViewById<MyGlTextureView>(R.id.v_preview3).visibility=View.VISIBLE
                        setVerticalScreen4()
                    }
                }else if (SharePreferenceManager.getInstance().getChannelNum(deviceId) ==3) {
                        if(showModel == 1){
                            showModel = 0
                            findViewById<MyGlTextureView>(R.id.v_preview1).visibility=View.VISIBLE
                            findViewById<MyGlTextureView>(R.id.v_preview2).visibility=View.VISIBLE
                            setVerticalScreen3()
                        }
                    }
                }
            })

        }
    }

}
