/*
 * Shows a short resume-failure toast on the fragment's activity.
 */
package com.tencent.iot.explorer.link.kitlink.fragment

import android.widget.Toast

internal fun VideoRTCPlaybackFragment.resumeFailToastAlt() {
    Toast.makeText(activity, "恢复命令失败", Toast.LENGTH_SHORT).show()
}
