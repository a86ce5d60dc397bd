/*
 * Callback for one event's thumbnail request: a successful response with code 0 has its data
 * parsed as JSON, and ThumbnailURL is copied onto the event at index i.
 */
package com.tencent.iot.explorer.link.kitlink.fragment

import com.alibaba.fastjson.JSON
import com.tencent.iot.explorer.link.core.auth.callback.MyCallback
import com.tencent.iot.explorer.link.core.auth.response.BaseResponse
import com.tencent.iot.explorer.link.mvp.model.EventsModel

/**
 * refreshDateTime 中获取云存事件缩略图的回调
 */
internal class RefreshDateTime4SuccessCallback(
    private val eventsModel: List<EventsModel>,
    private val i: Int,
) : MyCallback {
    override fun success(response: BaseResponse, reqCode: Int) {
        // Other responses and fail leave the event unchanged.
        if (response.isSuccess && response.code == 0) {
            val s = response.data.toString()
            val jsonObject = JSON.parseObject(s)
            val string = jsonObject.getString("ThumbnailURL")
            // An index outside the list throws; if the key is missing, null is stored.
            eventsModel[i].ThumbnailURL = string
        }
    }

    override fun fail(msg: String, reqCode: Int) {
        // no-op
    }
}
