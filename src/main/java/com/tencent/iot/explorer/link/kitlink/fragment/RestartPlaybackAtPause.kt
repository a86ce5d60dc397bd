/*
 * Resumes a paused playback. On the main thread it switches the controls to playing and resumes
 * player0. It then asks the device to seek the selected channel to pauseTime, and restarts the
 * time and progress refresh on the main thread.
 */
package com.tencent.iot.explorer.link.kitlink.fragment

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.tencent.iot.explorer.link.Command
import com.tencent.iot.explorer.link.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun VideoLocalPlaybackFragment.restartPlaybackAtPause() {
    withContext(Dispatchers.Main) {
        // view!! requires the fragment view to still exist.
        view!!.findViewById<ImageView>(R.id.rtc_iv_start_img).setImageResource(R.mipmap.stop)
        view!!.findViewById<LinearLayout>(R.id.rtc_iv_start).isSelected = false
        setPauseTipVisible(false)
        currentPlayerState = true
        player0.resume()
        view!!.findViewById<ImageView>(R.id.iv_start_img_live).visibility = View.GONE
    }

    sendCmd("$productId/$deviceName", Command.seekLocalVideo2(selectedVideoIndex, pauseTime))

    withContext(Dispatchers.Main) {
        startJobRereshTimeAndProgress()
    }
}
