/*
 * Passes each fail and success from the retrofit Callback on to the wrapped MyCustomCallBack
 * unchanged, reqCode included.
 */
package com.tencent.iot.explorer.link.kitlink.util

import com.tencent.iot.explorer.link.retrofit.Callback

class GetRegionListCallback(private val callback: MyCustomCallBack): Callback {
    override fun fail(msg: String?, reqCode: Int) {
        callback.fail(msg, reqCode)
    }

    override fun success(json: String, reqCode: Int) {
        callback.success(json, reqCode)
    }
}
