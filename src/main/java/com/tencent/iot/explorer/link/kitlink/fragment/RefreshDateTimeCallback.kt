/*
 * Receives the cloud event thumbnail reply and stores its ThumbnailURL on the cloud event at the
 * given index. It writes only when the response succeeds with code 0 and the index is still inside
 * cloudEvents, and failures are ignored.
 */
package com.tencent.iot.explorer.link.kitlink.fragment

import android.util.Log
import com.alibaba.fastjson.JSON
import com.tencent.iot.explorer.link.core.auth.callback.MyCallback
import com.tencent.iot.explorer.link.core.auth.response.BaseResponse
import com.tencent.iot.explorer.link.mvp.model.EventsModel

/**
 * 获取事件缩略图回调
 */
internal class RefreshDateTimeCallback(
    private val index: Int,
    private val fragment: VideoRTCPlaybackFragment
) : MyCallback {
    override fun success(response: BaseResponse, reqCode: Int) {
        if (response.isSuccess()) {
            if (response.code == 0) {
                val jsonResp = response.data.toString()
                Log.e("云存事件图片", "" + jsonResp)
                // 从返回的结果，取出真正期望的字符串
                val thumbnailURL = JSON.parseObject(jsonResp).getString("ThumbnailURL")
                // Guards against cloudEvents being shorter than index when the reply arrives.
                if (index < fragment.cloudEvents.size) {
                    fragment.cloudEvents.get(index).ThumbnailURL = thumbnailURL
                }
            }
        }
    }

    override fun fail(msg: String, reqCode: Int) {
        //失败不处理
    }
}
