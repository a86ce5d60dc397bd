/*
 * Forwards both callbacks, raw JSON string and failure message alike, to the held MyCustomCallBack
 * with the same reqCode.
 */
package com.tencent.iot.explorer.link.kitlink.util

import com.tencent.iot.explorer.link.retrofit.Callback

class GetTaskPicListCallback(private val callback: MyCustomCallBack) : Callback {

    override fun fail(msg: String?, reqCode: Int) {
        callback.fail(msg, reqCode)
    }

    override fun success(json: String, reqCode: Int) {
        callback.success(json, reqCode)
    }
}
