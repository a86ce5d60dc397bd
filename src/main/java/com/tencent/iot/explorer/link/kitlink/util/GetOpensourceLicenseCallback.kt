/*
 * Relays success with the raw JSON text and fail with its message to the wrapped MyCustomCallBack,
 * keeping reqCode unchanged.
 */
package com.tencent.iot.explorer.link.kitlink.util

import com.tencent.iot.explorer.link.retrofit.Callback

class GetOpensourceLicenseCallback(private val callback: MyCustomCallBack) : Callback {

    override fun fail(msg: String?, reqCode: Int) {
        callback.fail(msg, reqCode)
    }

    override fun success(json: String, reqCode: Int) {
        callback.success(json, reqCode)
    }
}
