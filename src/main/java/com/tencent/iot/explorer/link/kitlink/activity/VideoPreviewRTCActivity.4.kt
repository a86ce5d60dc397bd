package com.tencent.iot.explorer.link.kitlink.activity

import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.tencent.iot.explorer.link.R
import com.tencent.iot.explorer.link.demo.video.playback.cloudPlayback.event.EventView
import com.tencent.iot.explorer.link.kitlink.util.MMKVUtils
import com.tencent.iot.explorer.link.kitlink.util.SharePreferenceManager
import com.tencent.iot.explorer.link.kitlink.util.VolumeChangeObserver
import com.tencent.iot.explorer.link.mvp.view.MyGlTextureView
import kotlinx.coroutines.CoroutineScope

class VideoPreviewRTCActivity : BaseActivity(), EventView, CoroutineScope,
    VolumeChangeObserver.VolumeChangeListener, ViewTreeObserver.OnGlobalLayoutListener {

    private lateinit var placeholder0: ImageView
    private lateinit var placeholder1: ImageView
    private lateinit var placeholder2: ImageView
    private lateinit var placeholder3: ImageView

    private var height: Int = 0
    private var width: Int = 0
    /**
     * Must be set before addPlaceholderViews, because it is the key prefix for every saved preview
     * image.
     */
    var deviceId: String = ""
    private var paddingTop = 0

    /**
     * A value of 1 shows the buffering bar when placeholders are added. Any other value leaves the
     * bar as it is.
     */
    private var online = 1

    /**
     * Covers each preview surface with a half-transparent saved snapshot, one per channel, up to
     * four channels.
     */
    private fun addPlaceholderViews() {
        // 占位 view，图片为上次保存画面
        placeholder0 = ImageView(this)
        // This image shows until Glide delivers the saved preview. Placeholders 1 to 3 set no such
        // fallback image.
        placeholder0.setImageResource(R.mipmap.app_launcher)
        placeholder0.setScaleType(ImageView.ScaleType.CENTER_CROP)
        placeholder0.setId(View.generateViewId())
        // Half alpha lets the preview surface behind the placeholder show through.
        placeholder0.setAlpha(0.5f)
        Glide.with(this).load(MMKVUtils.getDevicePreview(deviceId)).into(placeholder0)

        val lpPlaceholder0 = findViewById<MyGlTextureView>(R.id.v_preview0).layoutParams
        val placeholder0LayoutParams: RelativeLayout.LayoutParams

        if (lpPlaceholder0 != null) {
            placeholder0LayoutParams = if (lpPlaceholder0 is RelativeLayout.LayoutParams) {
                val layoutParams = RelativeLayout.LayoutParams(
                    lpPlaceholder0.width,
                    lpPlaceholder0.height
                )
                // Copies the sibling rules at verb indices 0 to 19 so the placeholder is anchored
                // where the preview is. getRule returns 0 for an unset verb, so those are skipped.
                // Any rule at a higher index is not copied.
                for (i in 0 until 20) {
                    val rule =
                        (lpPlaceholder0 as RelativeLayout.LayoutParams).getRule(i)
                    if (rule != 0) {
                        layoutParams.addRule(i, rule)
                    }
                }
                (lpPlaceholder0 as RelativeLayout.LayoutParams).let {
                    layoutParams.setMargins(
                        it.leftMargin,
                        it.topMargin,
                        it.rightMargin,
                        it.bottomMargin
                    )
                }
                layoutParams
            } else {
                // With layout params of another type, only width and height carry over, so margins
                // and anchors are not copied.
                RelativeLayout.LayoutParams(lpPlaceholder0.width, lpPlaceholder0.height)
            }
        } else {
            // When the preview has no layout params, the placeholder fills its container.
            placeholder0LayoutParams =
                RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT
                )
        }

        val container = findViewById<MyGlTextureView>(R.id.v_preview0).parent as ViewGroup
        // Inserting at the preview's index pushes the preview one slot later. The bringToFront
        // below then moves the placeholder to the last child, so it draws above the video surface.
        container.addView(
            placeholder0,
            container.indexOfChild(findViewById<MyGlTextureView>(R.id.v_preview0)),
            placeholder0LayoutParams
        )
        placeholder0.bringToFront()

        // A channel count of 1 or less creates only placeholder0, and placeholder1 stays
        // uninitialized.
        if (SharePreferenceManager.getInstance().getChannelNum(deviceId) > 1) {
            placeholder1 = ImageView(this)
            placeholder1.setScaleType(ImageView.ScaleType.CENTER_CROP)
            placeholder1.setId(View.generateViewId())
            placeholder1.setAlpha(0.5f)
            // The key is built by string concatenation. For deviceId "abc", channel 1 loads the
            // image saved under "abc1", while channel 0 uses the bare deviceId.
            Glide.with(this).load(MMKVUtils.getDevicePreview(deviceId + 1)).into(placeholder1)

            val lpPlaceholder1 = findViewById<MyGlTextureView>(R.id.v_preview1).layoutParams
            val placeholder1LayoutParams: RelativeLayout.LayoutParams
            if (lpPlaceholder1 != null) {
                placeholder1LayoutParams = if (lpPlaceholder1 is RelativeLayout.LayoutParams) {
                    val layoutParams = RelativeLayout.LayoutParams(
                        lpPlaceholder1.width,
                        lpPlaceholder1.height
                    )
                    for (i in 0 until 20) {
                        val rule =
                            (lpPlaceholder1 as RelativeLayout.LayoutParams).getRule(i)
                        if (rule != 0) {
                            layoutParams.addRule(i, rule)
                        }
                    }
                    (lpPlaceholder1 as RelativeLayout.LayoutParams).let {
                        layoutParams.setMargins(
                            it.leftMargin,
                            it.topMargin,
                            it.rightMargin,
                            it.bottomMargin
                        )
                    }
                    layoutParams
                } else {
                    RelativeLayout.LayoutParams(lpPlaceholder1.width, lpPlaceholder1.height)
                }
            } else {
                placeholder1LayoutParams =
                    RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT
                    )
            }

            val container = findViewById<MyGlTextureView>(R.id.v_preview1).parent as ViewGroup
            container.addView(
                placeholder1,
                container.indexOfChild(findViewById<MyGlTextureView>(R.id.v_preview1)),
                placeholder1LayoutParams
            )
            placeholder1.bringToFront()
        }

        if (SharePreferenceManager.getInstance().getChannelNum(deviceId) > 2) {
            placeholder2 = ImageView(this)
            placeholder2.setScaleType(ImageView.ScaleType.CENTER_CROP)
            placeholder2.setId(View.generateViewId())
            placeholder2.setAlpha(0.5f)
            Glide.with(this).load(MMKVUtils.getDevicePreview(deviceId + 2)).into(placeholder2)

            val lpPlaceholder2 = findViewById<MyGlTextureView>(R.id.v_preview2).layoutParams
            val placeholder2LayoutParams: RelativeLayout.LayoutParams
            if (lpPlaceholder2 != null) {
                placeholder2LayoutParams = if (lpPlaceholder2 is RelativeLayout.LayoutParams) {
                    val layoutParams = RelativeLayout.LayoutParams(
                        lpPlaceholder2.width,
                        lpPlaceholder2.height
                    )
                    for (i in 0 until 20) {
                        val rule =
                            (lpPlaceholder2 as RelativeLayout.LayoutParams).getRule(i)
                        if (rule != 0) {
                            layoutParams.addRule(i, rule)
                        }
                    }
                    (lpPlaceholder2 as RelativeLayout.LayoutParams).let {
                        layoutParams.setMargins(
                            it.leftMargin,
                            it.topMargin,
                            it.rightMargin,
                            it.bottomMargin
                        )
                    }
                    layoutParams
                } else {
                    RelativeLayout.LayoutParams(lpPlaceholder2.width, lpPlaceholder2.height)
                }
            } else {
                placeholder2LayoutParams =
                    RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT
                    )
            }

            val container = findViewById<MyGlTextureView>(R.id.v_preview2).parent as ViewGroup
            container.addView(
                placeholder2,
                container.indexOfChild(findViewById<MyGlTextureView>(R.id.v_preview2)),
                placeholder2LayoutParams
            )
            placeholder2.bringToFront()
        }

        if (SharePreferenceManager.getInstance().getChannelNum(deviceId) > 3) {
            placeholder3 = ImageView(this)
            placeholder3.setScaleType(ImageView.ScaleType.CENTER_CROP)
            placeholder3.setId(View.generateViewId())
            placeholder3.setAlpha(0.5f)
            Glide.with(this).load(MMKVUtils.getDevicePreview(deviceId + 3)).into(placeholder3)

            val lpPlaceholder3 = findViewById<MyGlTextureView>(R.id.v_preview3).layoutParams
            val placeholder3LayoutParams: RelativeLayout.LayoutParams
            if (lpPlaceholder3 != null) {
                placeholder3LayoutParams = if (lpPlaceholder3 is RelativeLayout.LayoutParams) {
                    val layoutParams = RelativeLayout.LayoutParams(
                        lpPlaceholder3.width,
                        lpPlaceholder3.height
                    )
                    for (i in 0 until 20) {
                        val rule =
                            (lpPlaceholder3 as RelativeLayout.LayoutParams).getRule(i)
                        if (rule != 0) {
                            layoutParams.addRule(i, rule)
                        }
                    }
                    (lpPlaceholder3 as RelativeLayout.LayoutParams).let {
                        layoutParams.setMargins(
                            it.leftMargin,
                            it.topMargin,
                            it.rightMargin,
                            it.bottomMargin
                        )
                    }
                    layoutParams
                } else {
                    RelativeLayout.LayoutParams(lpPlaceholder3.width, lpPlaceholder3.height)
                }
            } else {
                placeholder3LayoutParams =
                    RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT
                    )
            }

            val container = findViewById<MyGlTextureView>(R.id.v_preview3).parent as ViewGroup
            container.addView(
                placeholder3,
                container.indexOfChild(findViewById<MyGlTextureView>(R.id.v_preview3)),
                placeholder3LayoutParams
            )
            placeholder3.bringToFront()
        }

        // The bar is raised after every placeholder, so it is the last child and stays above them.
        // A later bringToFront on a placeholder would cover it.
        if (online == 1) {
            findViewById<ProgressBar>(R.id.video_buffering_bar).visibility = View.VISIBLE
            findViewById<ProgressBar>(R.id.video_buffering_bar).bringToFront()
        }
    }

    /**
     * Removes the placeholder over the given channel, if that placeholder was created and is still
     * attached.
     */
    private fun removePlaceholder(player: Int) {
        // View removal is posted to the UI thread, so callers may be on any thread. A player
        // outside 0 to 3 matches no branch and changes nothing.
        runOnUiThread {
            when (player) {
                0 -> {
                    // Placeholders 1 to 3 exist only when the channel count reached them, so the
                    // isInitialized check avoids UninitializedPropertyAccessException. The parent
                    // check makes a repeat call for the same player do nothing.
                    if (this@VideoPreviewRTCActivity::placeholder0.isInitialized &&
                        placeholder0.parent != null
                    ) {
                        (placeholder0.parent as ViewGroup).removeView(placeholder0)
                        // Only removing placeholder 0 hides the online label; the other channels
                        // leave it as it is.
                        findViewById<TextView>(R.id.tv_online).visibility = View.GONE
                    }
                }
                1 -> {
                    if (this@VideoPreviewRTCActivity::placeholder1.isInitialized &&
                        placeholder1.parent != null
                    ) {
                        (placeholder1.parent as ViewGroup).removeView(placeholder1)
                    }
                }
                2 -> {
                    if (this@VideoPreviewRTCActivity::placeholder2.isInitialized &&
                        placeholder2.parent != null
                    ) {
                        (placeholder2.parent as ViewGroup).removeView(placeholder2)
                    }
                }
                3 -> {
                    if (this@VideoPreviewRTCActivity::placeholder3.isInitialized &&
                        placeholder3.parent != null
                    ) {
                        (placeholder3.parent as ViewGroup).removeView(placeholder3)
                    }
                }
            }
        }
    }

    fun setVerticalScreen1() {
        findViewById<MyGlTextureView>(R.id.v_preview1).visibility = View.GONE
        // The fresh layout params drop any earlier rules on preview0. width and height must be set
        // first, because at their initial 0 the view gets zero size.
        findViewById<MyGlTextureView>(R.id.v_preview0).layoutParams = RelativeLayout.LayoutParams(width, height).apply {
            setMargins(0, paddingTop, 0, 0)
        }
    }

    fun setVerticalScreen2() {
        // Both previews get the same width and height. preview1 goes at the top with no margin,
        // and preview0 is placed directly below it through the BELOW rule.
        findViewById<MyGlTextureView>(R.id.v_preview1).layoutParams = RelativeLayout.LayoutParams(width, height).apply {
            setMargins(0, 0, 0, 0)
        }
        findViewById<MyGlTextureView>(R.id.v_preview1).visibility = View.VISIBLE
        findViewById<MyGlTextureView>(R.id.v_preview1).requestLayout()

        findViewById<MyGlTextureView>(R.id.v_preview0).layoutParams = RelativeLayout.LayoutParams(width, height).apply {
            addRule(RelativeLayout.BELOW, R.id.v_preview1)
        }
        findViewById<MyGlTextureView>(R.id.v_preview0).visibility = View.VISIBLE
        findViewById<MyGlTextureView>(R.id.v_preview0).requestLayout()
    }
}
