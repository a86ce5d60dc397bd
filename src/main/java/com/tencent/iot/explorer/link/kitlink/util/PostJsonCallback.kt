/*
 * Adapts a raw JSON Callback reply into a parsed BaseResponse for MyCallback, and passes failures
 * straight through.
 */
package com.tencent.iot.explorer.link.kitlink.util

import com.tencent.iot.explorer.link.R
import com.tencent.iot.explorer.link.T
import com.tencent.iot.explorer.link.core.auth.callback.MyCallback
import com.tencent.iot.explorer.link.core.auth.response.BaseResponse
import com.tencent.iot.explorer.link.core.auth.util.JsonManager
import com.tencent.iot.explorer.link.core.log.L
import com.tencent.iot.explorer.link.retrofit.Callback

import java.util.HashMap

/**
 * Logs the raw JSON, parses it into BaseResponse and forwards it; an unparseable body is reported
 * through fail.
 */
class PostJsonCallback(private val callback: MyCallback, private val param: HashMap<String, Any>, private val isOEM: Boolean) : Callback {

    override fun fail(msg: String?, reqCode: Int) {
        callback.fail(msg, reqCode)
    }

    override fun success(json: String?, reqCode: Int) {
        // The tag joins a fixed prefix with the "Action" param, and a null body is logged as empty
        // text.
        L.e("响应${param.get("Action")}", json ?: "")
        val response = JsonManager.parseJson(json, BaseResponse::class.java)
        if (response == null) {
            // The raw body text itself becomes the failure message.
            callback.fail(json, reqCode)
            return
        }
        response?.run {
            // Only all three conditions together rewrite msg. With reqCode 1002, isOEM true and
            // code -1000, msg is replaced by a string resource. With code -1000 and isOEM false,
            // the response is forwarded unchanged.
            if (reqCode == 1002 && isOEM && response!!.code == -1000) {
                response!!.msg = T.getContext()
                    .getString(R.string.ensure_import_wechat_login_with_offical_doc)
            }
            callback.success(response, reqCode)
        }
    }

}
