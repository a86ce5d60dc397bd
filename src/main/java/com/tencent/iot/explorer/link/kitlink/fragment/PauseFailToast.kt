/*
 * Shows a short toast on the fragment's activity reporting a failed pause.
 */
package com.tencent.iot.explorer.link.kitlink.fragment

import android.widget.Toast

internal fun VideoRTCPlaybackFragment.pauseFailToast() {
    Toast.makeText(activity, "暂停命令失败", Toast.LENGTH_SHORT).show()
}
