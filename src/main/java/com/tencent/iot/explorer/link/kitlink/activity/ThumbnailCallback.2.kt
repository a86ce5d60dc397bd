/*
 * Fills in the thumbnail URL of one event in a list from the reply to a thumbnail request.
 */
package com.tencent.iot.explorer.link.kitlink.activity

import android.util.Log
import com.alibaba.fastjson.JSON
import com.tencent.iot.explorer.link.core.auth.callback.MyCallback
import com.tencent.iot.explorer.link.core.auth.response.BaseResponse
import com.tencent.iot.explorer.link.mvp.model.EventsModel

internal class ThumbnailCallback(
    private val deviceEntity: List<EventsModel>,
    private val index: Int
) :
    MyCallback {
    override fun success(response: BaseResponse, reqCode: Int) {
        if (response.isSuccess && response.code == 0) {
            val data = response.data.toString()
            Log.e("云存事件图片", "" + data)
            // The data is parsed as a JSON object, and its ThumbnailURL is written to the event at
            // index; failed or nonzero replies leave the event unchanged.
            deviceEntity[index].ThumbnailURL = JSON.parseObject(data).getString("ThumbnailURL")
        }
    }

    override fun fail(msg: String?, reqCode: Int) {}
}
