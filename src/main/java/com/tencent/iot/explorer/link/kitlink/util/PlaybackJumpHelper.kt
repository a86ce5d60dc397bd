/*
 * Launches playback of a device's recording from a start time. RTC playback is chosen when the
 * stored RTSA value for productId plus deviceName is 1; otherwise stored xp2p info is required,
 * and without it a toast is shown and nothing starts. Access info is written to App.data before
 * the activity starts, and ids and the start time go in as extras.
 */
package com.tencent.iot.explorer.link.kitlink.util

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.widget.Toast

import com.tencent.iot.explorer.link.App
import com.tencent.iot.explorer.link.AppConfig
import com.tencent.iot.explorer.link.R
import com.tencent.iot.explorer.link.kitlink.activity.VideoPlaybackActivity
import com.tencent.iot.explorer.link.kitlink.activity.VideoPlaybackRTCActivity
import com.tencent.iot.explorer.link.kitlink.entity.AccessInfo

object PlaybackJumpHelper {
    @JvmStatic
    fun jumpToPlayback(context: Context, productId: String?, deviceName: String?, userId: String?, startTime: Long) {
        // Missing ids or a non-positive start time return silently, without a toast.
        if (productId.isNullOrBlank() || deviceName.isNullOrBlank() || startTime <= 0) {
            return
        }
        val key = productId + deviceName
        val useRtc = SharePreferenceManager.getInstance().getRTSA(key) == 1
        if (!useRtc && TextUtils.isEmpty(SharePreferenceManager.getInstance().get_sys_xp2p_info(key))) {
            Toast.makeText(context, R.string.play_failed_retry, Toast.LENGTH_SHORT).show()
            return
        }
        val accessInfo = AccessInfo()
        accessInfo.accessId = AppConfig.WX_APP_ID
        accessInfo.accessToken = AppConfig.AccessToken
        accessInfo.productId = productId
        // Set before startActivity so it is already in App.data when the new activity starts.
        App.data.accessInfo = accessInfo

        val intent = if (useRtc) {
            Intent(context, VideoPlaybackRTCActivity::class.java)
        } else {
            Intent(context, VideoPlaybackActivity::class.java)
        }
        intent.putExtra("ProductId", productId)
        intent.putExtra("DeviceName", deviceName)
        intent.putExtra("UserID", userId)
        intent.putExtra("StartTime", startTime)
        context.startActivity(intent)
    }
}
