package com.tencent.iot.explorer.link.kitlink.activity

import androidx.lifecycle.MutableLiveData
import com.alibaba.fastjson.JSON
import com.tencent.iot.explorer.link.core.auth.callback.MyCallback
import com.tencent.iot.explorer.link.core.auth.response.BaseResponse
import com.tencent.iot.explorer.link.kitlink.util.HttpRequest

/** The camera controls of the live view on screen (set while one is open). */
object NewVideo {
    val videoNetViewModel = MutableLiveData<VideoNetViewModel>()
}

/**
 * The camera controls one live view sends: focus and zoom go over its RTM link, presets and
 * detection settings to the IoT cloud; the answer goes to CallBackUtils.
 */
class VideoNetViewModel(private val activity: VideoPreviewRTCActivity) {

    /** One step of zoom (zoom) or focus, in (increase) or out. */
    fun videoUp(deviceId: String, zoom: Boolean, increase: Boolean) {
        if (zoom) activity.changeZoom(if (increase) 1 else 0) else activity.focus(if (increase) 1 else 0)
    }

    /** Person detection sensitivity, the index of its list. */
    fun setMotionDetectSensitivity(deviceId: String, value: String) {
        HttpRequest.instance.controlDevice(activity.productId, activity.deviceName,
            "{\"FaceDetectSensitivity\":[$value]}", reply)
    }

    /** Turns the camera to the stored preset. */
    fun presetPoint(deviceId: String, id: String) = preset(0, id, "call")

    /** Stores the camera's position as the preset, under the name. */
    fun add_preset(deviceId: String, name: String, id: String) = preset(1, id, name)

    /** Names the stored preset with the camera's address, with its breathing light on (1) or off. */
    fun set_noir_preset(deviceId: String, breathlight: Int, id: String, address: String) =
        preset(1, id, address, "breathlight" to breathlight)

    private fun preset(action: Int, id: String, name: String, vararg more: Pair<String, Any>) {
        HttpRequest.instance.sendActionId(activity.productId, activity.deviceName, "PresetPosition",
            JSON.toJSONString(mapOf("action" to action, "position" to id.toInt(), "name" to name, *more)), reply)
    }

    private val reply = object : MyCallback {
        override fun success(response: BaseResponse, reqCode: Int) {
            if (response.isSuccess) CallBackUtils.callFunSuccess(response, reqCode)
            else CallBackUtils.callFunError(response.msg)
        }

        override fun fail(msg: String?, reqCode: Int) {
            CallBackUtils.callFunError(msg)
        }
    }
}
