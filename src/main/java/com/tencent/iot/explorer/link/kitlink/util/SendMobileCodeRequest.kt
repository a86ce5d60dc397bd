/*
 * Posts requestBody to url synchronously through a new OkHttpClient, timed by Firebase
 * Performance, and reports to the callback with request code 1003. Only a 2xx reply whose JSON
 * "code" equals 200 counts as success. A non-2xx status, another code, malformed JSON or a network
 * exception each become a fail call with a fixed message.
 */
package com.tencent.iot.explorer.link.kitlink.util

import android.util.Log

import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.tencent.iot.explorer.link.core.auth.callback.MyCallback
import com.tencent.iot.explorer.link.core.auth.response.BaseResponse

import java.io.IOException
import java.net.SocketTimeoutException
import java.util.concurrent.TimeoutException

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody

import org.json.JSONException
import org.json.JSONObject

internal class SendMobileCodeRequest
(private val url: String, private val requestBody: RequestBody, private val callback: MyCallback): () -> Unit {
    override fun invoke() {
        // Only timeout, IO and JSON exceptions are caught below, so any other exception thrown in
        // this block propagates out of invoke.
        try {
            var client = OkHttpClient()
            var request = Request.Builder().url(url).post(requestBody).build()
            var call = client.newCall(request)
            val response = FirebasePerfOkHttpClient.execute(call)
            if (response.isSuccessful) {
                var responseBody = response.body?.string()
                if (responseBody != null) {
                    // Logs the whole body at error level, whether or not the code turns out to be
                    // 200.
                    Log.e("发送验证码", "fail ${responseBody}")
                    val json = JSONObject(responseBody)
                    // A missing or non-numeric "code" throws JSONException, which is caught below
                    // and reported to the callback as a failure.
                    if (json.getInt("code") == 200) {
                        // Reported to the callback as code 0; any other "code" value is reported
                        // as a failure.
                        var baseResponse = BaseResponse()
                        baseResponse.code = 0
                        callback.success(baseResponse, 1003)
                    } else {
                        callback.fail("请求失败", 1003)
                    }

                }
            } else {
                response.close()
                callback.fail("请求失败", 1003)
            }
        } catch (e: SocketTimeoutException) {
            // This handler must come before the IOException handler, since SocketTimeoutException
            // is a subclass of it.
            callback.fail("Socket超时异常", 1003)
        } catch (e: TimeoutException) {
            callback.fail("请求超时异常", 1003)
        } catch (e: IOException) {
            callback.fail("网络IO异常", 1003)
        } catch (e: JSONException) {
            // JSONException is not an IOException, so it needs its own handler here.
            callback.fail("请求失败", 1003)
        }
    }


}
