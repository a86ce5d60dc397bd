/*
 * Shows a short toast on the fragment's activity reporting a failed resume.
 */
package com.tencent.iot.explorer.link.kitlink.fragment

import android.widget.Toast

internal fun VideoRTCPlaybackFragment.resumeFailToast() {
    Toast.makeText(activity, "恢复命令失败", Toast.LENGTH_SHORT).show()
}
