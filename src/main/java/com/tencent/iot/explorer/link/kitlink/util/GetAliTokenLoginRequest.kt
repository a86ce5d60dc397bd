/*
 * Sends one blocking POST of requestBody to url through a new OkHttpClient, timed by Firebase
 * Performance, and reports to the callback with request code 1002. A 2xx reply whose body parses
 * into BaseResponse goes to success. A non-2xx status or a caught exception goes to fail with a
 * fixed message.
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

internal class GetAliTokenLoginRequest
(private val url: String, private val requestBody: RequestBody, private val callback: MyCallback): () -> Unit {
    override fun invoke() {
        // The client and request are built before the try, so an invalid url throws out of invoke
        // instead of reaching the callback.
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
            // SocketTimeoutException is a subclass of IOException, so this handler must come
            // before the IOException one.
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
