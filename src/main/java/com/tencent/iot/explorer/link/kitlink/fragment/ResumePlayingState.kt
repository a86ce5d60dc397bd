/*
 * Sets the controls to the playing look: stop icon, start button deselected, and both the pause
 * tip and the small round button hidden.
 */
package com.tencent.iot.explorer.link.kitlink.fragment

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.tencent.iot.explorer.link.R

internal fun VideoRTCPlaybackFragment.resumePlayingState() {
    view!!.findViewById<ImageView>(R.id.rtc_iv_start_img).setImageResource(R.mipmap.stop)
    view!!.findViewById<LinearLayout>(R.id.rtc_iv_start).setSelected(false)
    setPauseTipVisible(false)
    // playbackToggle reads this flag, so the next toggle pauses.
    currentPlayerState = true
    //隐藏小圆按钮
    view!!.findViewById<ImageView>(R.id.iv_start_img_live).setVisibility(View.GONE)
}
