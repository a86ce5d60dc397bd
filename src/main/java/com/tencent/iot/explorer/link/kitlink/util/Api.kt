/*
 * Builds an email-login request map chosen by model and posts it as JSON through HttpRequest with
 * request code 1. The callbacks passed from main ignore both outcomes.
 */
package com.tencent.iot.explorer.link.kitlink.util

import com.tencent.iot.explorer.link.core.auth.callback.MyCallback
import com.tencent.iot.explorer.link.core.auth.response.BaseResponse

object Api {
    var model = 1

    @JvmStatic
    fun main(args: Array<String>) {
        val requestBody = hashMapOf<String, Any>()

        // Models 1 and 2 select different Type values and key sets, and any other value sends an
        // empty map.
        if (model == 1) {
            requestBody["Type"] = 111
            requestBody["Email"] = ""
            requestBody["Password"] = ""
        } else if (model == 2) {
            requestBody["Type"] = 22
            requestBody["Email222"] = ""
            requestBody["Password"] = ""
        }

        Api.emailLogin(requestBody, object : MyCallback {
            override fun success(response: BaseResponse, reqCode: Int) {
            }

            override fun fail(msg: String, reqCode: Int) {
            }

        })
    }

    fun emailLogin(param: HashMap<String, Any>?, callback: MyCallback?) {
        // A null map sends nothing and never calls back, while a non-null map needs a non-null
        // callback because !! throws otherwise.
        if (param != null) {
            HttpRequest.instance.postJson(param, callback!!, 1)
        }
    }
}
