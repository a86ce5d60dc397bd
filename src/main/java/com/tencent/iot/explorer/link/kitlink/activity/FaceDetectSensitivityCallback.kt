/*
 * Handles the reply to a sensitivity update: when request code 3008 succeeds, it stores the chosen
 * position as the face detection sensitivity for the activity's id_2 and shows a success message,
 * while failures are ignored.
 */
package com.tencent.iot.explorer.link.kitlink.activity

import android.os.Handler
import com.tencent.iot.explorer.link.R
import com.tencent.iot.explorer.link.core.auth.callback.MyCallback
import com.tencent.iot.explorer.link.core.auth.response.BaseResponse
import com.tencent.iot.explorer.link.kitlink.util.SharePreferenceManager

/**
 * 设置灵敏度
 */
class FaceDetectSensitivityCallback(private val activity: VideoPreviewActivity, private val position: Int) : MyCallback {
    override fun success(response: BaseResponse, reqCode: Int) {
        if (reqCode == 3008 && response.isSuccess) {
            // Handler() binds to the calling thread's Looper, so this callback must run on a
            // thread that has one.
            val handler = Handler()
            handler.post {
                // 在这里执行UI操作
                SharePreferenceManager.getInstance().setFaceDetectSensitivity(activity.id_2, position)
                activity.show(activity.resources.getString(R.string.success_update))
            }
        }
    }

    override fun fail(msg: String?, reqCode: Int) {

    }

}
