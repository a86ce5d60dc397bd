/*
 * Executes one blocking POST of requestBody to url on a new OkHttpClient, wrapped by Firebase
 * Performance, and answers the callback with request code 1002. A 2xx reply whose body parses into
 * BaseResponse is passed to success. Any non-2xx status or caught exception is passed to fail with
 * a fixed message.
 */
package com.tencent.iot.explorer.link.kitlink.util

import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.tencent.iot.explorer.link.core.auth.callback.MyCallback
import com.tencent.iot.explorer.link.core.auth.response.BaseResponse
import com.tencent.iot.explorer.link.core.auth.util.JsonManager

import java.io.IOException
import java.net.SocketTimeoutException
import java.util.concurrent.TimeoutException

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody

import org.json.JSONObject

internal class WechatLoginRequest
(private val url: String, private val requestBody: RequestBody, private val callback: MyCallback): () -> Unit {
    override fun invoke() {
        // Client and request are created before the try, so a bad url makes the builder throw out
        // of invoke without calling the callback.
        var client = OkHttpClient()
        var request = Request.Builder().url(url).post(requestBody).build()
        try {
            var call = client.newCall(request)
            val response = FirebasePerfOkHttpClient.execute(call)
            if (response.isSuccessful) {
                var responseBody = response.body?.string()
                if (responseBody != null) {
                    // throws on malformed JSON
                    val json = JSONObject(responseBody)
                    var baseResponse = JsonManager.parseJson(responseBody, BaseResponse::class.java);
                    baseResponse?.let { callback.success(it, 1002) }
                }
            } else {
                response.close()
                callback.fail("请求失败", 1002)
            }
        } catch (e: SocketTimeoutException) {
            // SocketTimeoutException inherits from IOException, so this handler must precede the
            // IOException one.
            callback.fail("Socket超时异常", 1002)
        } catch (e: TimeoutException) {
            callback.fail("请求超时异常", 1002)
        } catch (e: IOException) {
            callback.fail("网络IO异常", 1002)
        } catch (e: Exception) {
            callback.fail("其他异常", 1002)
        }
    }

}
