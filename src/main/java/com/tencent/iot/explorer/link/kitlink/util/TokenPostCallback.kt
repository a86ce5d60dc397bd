/*
 * Handles the reply to a token-authenticated post made through HttpRequest, choosing between
 * forwarding the result, failing, or recovering the token and sending again. success first drops
 * replies from another session, then parses the body, then asks request.isAccessTokenInvalid
 * whether the token was rejected. When a rejection arrives with allowTokenRecovery set, it either
 * refreshes the token and retries through TokenPostRetryAction, or re-sends at once through
 * tokenPost.
 */
package com.tencent.iot.explorer.link.kitlink.util

import android.text.TextUtils
import android.util.Log

import com.tencent.iot.explorer.link.AppConfig
import com.tencent.iot.explorer.link.R
import com.tencent.iot.explorer.link.T
import com.tencent.iot.explorer.link.core.auth.callback.MyCallback
import com.tencent.iot.explorer.link.core.auth.response.BaseResponse
import com.tencent.iot.explorer.link.core.auth.util.JsonManager
import com.tencent.iot.explorer.link.core.log.L
import com.tencent.iot.explorer.link.retrofit.Callback

import java.util.HashMap

class TokenPostCallback(
    private val callback: MyCallback,
    private val sessionVersion: Long,
    private val param: HashMap<String, Any>,
    private val request: HttpRequest,
    private val allowTokenRecovery: Boolean,
    private val sentToken: String?,
    private val requestHost: String,
    private val requestApi: String
) : Callback {

    override fun fail(msg: String?, reqCode: Int) {
        callback.fail(msg, reqCode)
    }

    override fun success(json: String?, reqCode: Int) {
        // If sessionVersion is 3 and MMKVUtils now returns 4, the reply fails before it is logged
        // or parsed.
        if (sessionVersion != MMKVUtils.getSessionVersion()) {
            callback.fail(T.getContext().getString(R.string.session_restore_failed), reqCode)
            return
        }
        L.e("响应${param.get("Action")}", json ?: "")
        val response = JsonManager.parseJson(json, BaseResponse::class.java)
        // An unparseable body is reported as a failure.
        if (response == null) {
            callback.fail("response parse failed", reqCode)
            return
        }
        response?.run {

            if (request.isAccessTokenInvalid(response)) {
                Log.w(
                    "TokenRefresh",
                    "stage=tencent_business_rejected action=${param.get("Action")} " +
                        "requestId=${param.get("RequestId")} session=$sessionVersion retryAllowed=$allowTokenRecovery"
                )
                if (allowTokenRecovery) {
                    // Recovery runs only when AppConfig.TencentToken is empty or equals sentToken.
                    // For example, a sentToken of "a" with a current token of "b" skips recovery
                    // and calls tokenPost directly.
                    if (TextUtils.isEmpty(AppConfig.TencentToken) || sentToken == AppConfig.TencentToken) {
                        request.recoverTencentToken(
                            callback,
                            reqCode,
                            true,
                            TokenPostRetryAction(request, param, callback, reqCode, requestHost, requestApi)
                        )
                    } else {
                        request.tokenPost(
                            param,
                            callback,
                            reqCode,
                            false,
                            requestHost,
                            requestApi
                        )
                    }
                } else {
                    // When recovery is not allowed, a rejected token is reported as a
                    // session-restore failure and nothing is sent again.
                    Log.w("TokenRefresh", "腾讯请求恢复后仍被拒绝，保留登录凭证")
                    callback.fail(
                        T.getContext().getString(R.string.session_restore_failed),
                        reqCode
                    )
                }
            } else {
                callback.success(response, reqCode)
            }
        }
    }

}
