/*
 * Handles the reply to a face detection sensitivity update. On a successful 3008 reply it saves
 * the chosen position for the device in preferences and shows an update notice.
 */
package com.tencent.iot.explorer.link.kitlink.activity

import android.os.Handler
import com.tencent.iot.explorer.link.R
import com.tencent.iot.explorer.link.core.auth.callback.MyCallback
import com.tencent.iot.explorer.link.core.auth.response.BaseResponse
import com.tencent.iot.explorer.link.kitlink.util.SharePreferenceManager

internal class SensitivityCallback(
    private val activity: VideoPreviewRTCActivity,
    private val position: Int
) :
    MyCallback {
    override fun success(response: BaseResponse, reqCode: Int) {
        if (reqCode == 3008 && response.isSuccess) {
            // Both steps are posted to the calling thread's Looper; failures are silent.
            Handler().post {
                SharePreferenceManager.getInstance().setFaceDetectSensitivity(activity.deviceId, position)
                activity.show(activity.resources.getString(R.string.success_update))
            }
        }
    }

    override fun fail(msg: String?, reqCode: Int) {}
}
