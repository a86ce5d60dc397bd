/*
 * Bridges the retrofit Callback to MyCustomCallBack: fail and success are passed on as received,
 * with no parsing.
 */
package com.tencent.iot.explorer.link.kitlink.util

import com.tencent.iot.explorer.link.retrofit.Callback

class HttpGetOpensourceLicenseCallback(private val callback: MyCustomCallBack) : Callback {

    override fun fail(msg: String?, reqCode: Int) {
        callback.fail(msg, reqCode)
    }

    override fun success(json: String, reqCode: Int) {
        callback.success(json, reqCode)
    }
}
