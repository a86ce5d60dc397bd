/*
 * Stores the arguments for HttpRequest.tokenPost so the post can run later as a plain function.
 * Each invoke sends it again with false as the flag.
 */
package com.tencent.iot.explorer.link.kitlink.util

import com.tencent.iot.explorer.link.core.auth.callback.MyCallback

internal class TokenPostRetryAction(
    private val request: HttpRequest,
    private val param: java.util.HashMap<String, Any>,
    private val callback: MyCallback,
    private val reqCode: Int,
    private val requestHost: String,
    private val requestApi: String
) : () -> Unit {

    override fun invoke() {
        request.tokenPost(param, callback, reqCode, false, requestHost, requestApi)
    }
}
