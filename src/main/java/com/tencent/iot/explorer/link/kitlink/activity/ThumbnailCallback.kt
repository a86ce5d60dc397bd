/*
 * Handles a thumbnail request for one event: on success with code 0 it parses the data as JSON and
 * writes its ThumbnailURL into the list entry at index, and failures are ignored.
 */
package com.tencent.iot.explorer.link.kitlink.activity

import android.util.Log
import com.alibaba.fastjson.JSON
import com.tencent.iot.explorer.link.core.auth.callback.MyCallback
import com.tencent.iot.explorer.link.core.auth.response.BaseResponse
import com.tencent.iot.explorer.link.mvp.model.EventsModel

// 获取缩略图
class ThumbnailCallback(private val deviceEntity: MutableList<EventsModel>, private val index: Int): MyCallback {
    override fun success(response: BaseResponse, reqCode: Int) {
        if (response.isSuccess && response.code == 0) {
            val data = response.data.toString()
            Log.e("云存事件图片", "" + data)
            val thumbNail = JSON.parseObject(data).getString("ThumbnailURL")
            // index must lie within the list, or this throws.
            deviceEntity[index].ThumbnailURL = thumbNail
        }
    }

    override fun fail(msg: String?, reqCode: Int) {

    }
}
