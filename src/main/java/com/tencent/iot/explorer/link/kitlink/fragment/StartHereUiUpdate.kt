/*
 * Shows the start icon and pause tip, cancels progress and auto-advance jobs, and marks the player
 * as not playing.
 */
package com.tencent.iot.explorer.link.kitlink.fragment

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.tencent.iot.explorer.link.R

/**
 * Switches the UI to the paused state and stops progress tracking.
 */
class StartHereUiUpdate(private val fragment: VideoRTCPlaybackFragment) {
    fun execute() {
        val ivStartImg = fragment.requireView().findViewById<ImageView>(R.id.rtc_iv_start_img)
        ivStartImg.setImageResource(R.mipmap.start)

        val ivStart = fragment.requireView().findViewById<LinearLayout>(R.id.rtc_iv_start)
        ivStart.isSelected = true

        fragment.setPauseTipVisible(true)

        fragment.seekBarJob?.cancel()
        fragment.autoAdvanceJob?.cancel()
        // Bumping the generation makes RtmProgressUpdate discard progress updates created before
        // this pause.
        fragment.playbackGeneration.incrementAndGet()
        fragment.playbackEndTracker.reset()
        fragment.currentPlayerState = false

        val ivStartImgLive = fragment.requireView().findViewById<ImageView>(R.id.iv_start_img_live)
        ivStartImgLive.visibility = View.VISIBLE
    }
}
