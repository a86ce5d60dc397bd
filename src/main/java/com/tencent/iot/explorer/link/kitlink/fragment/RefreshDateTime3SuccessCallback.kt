/*
 * Callback for one event's thumbnail request: when the response succeeds with code 0, the data is
 * parsed as JSON and its ThumbnailURL is written to the event at index i.
 */
package com.tencent.iot.explorer.link.kitlink.fragment

import android.util.Log

import com.alibaba.fastjson.JSON
import com.tencent.iot.explorer.link.core.auth.callback.MyCallback
import com.tencent.iot.explorer.link.core.auth.response.BaseResponse
import com.tencent.iot.explorer.link.mvp.model.EventsModel

/**
 * refreshDateTime 中获取云存事件缩略图的回调
 */
internal class RefreshDateTime3SuccessCallback(
    private val eventsModel: List<EventsModel>,
    private val i: Int,
) : MyCallback {
    override fun success(response: BaseResponse, reqCode: Int) {
        // Any other outcome, including a call to fail, leaves the event's thumbnail as it was.
        if (response.isSuccess && response.code == 0) {
            val s = response.data.toString()
            Log.e("云存事件图片", "$s")
            val jsonObject = JSON.parseObject(s)
            val string = jsonObject.getString("ThumbnailURL")
            // An index outside the list throws; an absent key writes null.
            eventsModel[i].ThumbnailURL = string
        }
    }

    override fun fail(msg: String, reqCode: Int) {
        // no-op
    }
}
