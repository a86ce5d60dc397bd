/*
 * Callback for one event's thumbnail request: on a successful response with code 0 it parses the
 * data as JSON and stores its ThumbnailURL on the event at index i.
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
internal class RefreshDateTime2SuccessCallback(
    private val eventsModel: List<EventsModel>,
    private val i: Int,
) : MyCallback {
    override fun success(response: BaseResponse, reqCode: Int) {
        // A failed response or a non-zero code leaves the event untouched, and so does fail.
        if (response.isSuccess && response.code == 0) {
            val s = response.data.toString()
            Log.e("云存事件图片", "$s")
            val jsonObject = JSON.parseObject(s)
            val string = jsonObject.getString("ThumbnailURL")
            // Throws if i is outside the list; a missing key stores null.
            eventsModel[i].ThumbnailURL = string
        }
    }

    override fun fail(msg: String, reqCode: Int) {
        // no-op
    }
}
