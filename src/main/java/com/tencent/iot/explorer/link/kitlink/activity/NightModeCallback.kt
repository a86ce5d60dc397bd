/*
 * Handles the reply to a night vision setting request. On a successful 3008 reply it stores the
 * chosen position in slot 0 of the caller's array and saves the mode value for the device in
 * preferences.
 */
package com.tencent.iot.explorer.link.kitlink.activity

import android.os.Handler
import com.tencent.iot.explorer.link.core.auth.callback.MyCallback
import com.tencent.iot.explorer.link.core.auth.response.BaseResponse
import com.tencent.iot.explorer.link.kitlink.util.SharePreferenceManager

internal class NightModeCallback(
    private val finalSelectValue: IntArray,
    private val position: Int,
    private val activity: VideoPreviewRTCActivity,
    private val finalValue: Int
) :
    MyCallback {
    override fun success(response: BaseResponse, reqCode: Int) {
        if (reqCode == 3008 && response.isSuccess) {
            // Handler() binds to the calling thread's Looper, so both updates run later on that
            // thread; a failed request changes nothing.
            Handler().post {
                finalSelectValue[0] = position
                SharePreferenceManager.getInstance()
                    .setNightVisionMode(activity.deviceId, finalValue)
            }
        }
    }

    override fun fail(msg: String?, reqCode: Int) {}
}
