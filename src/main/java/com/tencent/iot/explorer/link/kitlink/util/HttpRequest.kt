package com.tencent.iot.explorer.link.kitlink.util

import android.os.Handler
import android.os.Looper
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.tencent.iot.explorer.link.App
import com.tencent.iot.explorer.link.AppConfig
import com.tencent.iot.explorer.link.R
import com.tencent.iot.explorer.link.T
import com.tencent.iot.explorer.link.core.auth.callback.MyCallback
import com.tencent.iot.explorer.link.core.auth.response.BaseResponse
import com.tencent.iot.explorer.link.core.link.entity.TrtcDeviceInfo
import com.tencent.iot.explorer.link.retrofit.Callback
import com.tencent.iot.explorer.link.retrofit.request.TokenInterceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import java.io.IOException
import java.util.UUID
import java.util.concurrent.TimeUnit

/**
 * The requests to the IoT cloud's "Action" API: a JSON POST of {"Action", params, "AccessToken",
 * "RequestId"} to AppConfig.iotCloudURL + /api/exploreropen/tokenapi (signed in; AccessToken is
 * the IoT cloud token) or /appapi (no sign-in), with the app's bearer token. The answer
 * {"code", "msg", "data"} reaches the MyCallback as a BaseResponse with the request's reqCode, on
 * the main thread; a rejected IoT cloud token is renewed once and the request sent again.
 */
class HttpRequest private constructor() {

    private val client = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(10, TimeUnit.SECONDS)
        .addInterceptor { chain ->
            chain.proceed(chain.request().newBuilder()
                .header("Authorization", "Bearer " + AppConfig.AccessToken).build())
        }
        .addInterceptor(TokenInterceptor())
        .build()
    private val mainHandler = Handler(Looper.getMainLooper())

    // ---- account (no sign-in) ----

    /** Sends an SMS code; type is what it is for ("register", "resetpass"...). */
    fun sendMobileCode(type: String, countryCode: String, phone: String, callback: MyCallback) {
        appPost(action("AppSendVerificationCode", "Type" to type, "CountryCode" to countryCode,
            "PhoneNumber" to phone), callback, 1003)
    }

    fun sendEmailCode(type: String, email: String, callback: MyCallback) {
        appPost(action("AppSendEmailVerificationCode", "Type" to type, "Email" to email), callback, 1004)
    }

    fun checkMobileCode(type: String, countryCode: String, phone: String, code: String, callback: MyCallback) {
        appPost(action("AppCheckVerificationCode", "Type" to type, "CountryCode" to countryCode,
            "PhoneNumber" to phone, "VerificationCode" to code), callback, 1005)
    }

    /** Sends the given Action parameters as they are to the no-sign-in API. */
    fun postJson(param: HashMap<String, Any>, callback: MyCallback, reqCode: Int) {
        appPost(param, callback, reqCode)
    }

    // ---- devices (signed in) ----

    /** The device's properties: data.Data is JSON text {"Property": {"Value", "LastUpdate"}}. */
    fun deviceData(productId: String, deviceName: String, callback: MyCallback) {
        devicePost("AppGetDeviceData", productId, deviceName, callback, 3006)
    }

    /** Sets properties: data is JSON text {"Property": value, ...}. */
    fun controlDevice(productId: String, deviceName: String, data: String, callback: MyCallback) {
        devicePost("AppControlDeviceData", productId, deviceName, callback, 3008, "Data" to data)
    }

    /** Calls an action of the device; its answer is data.OutputParams (JSON text). */
    fun sendActionId(productId: String, deviceName: String, actionId: String, params: String,
                     callback: MyCallback) {
        devicePost("AppCallDeviceActionSync", productId, deviceName, callback, 13011,
            "ActionId" to actionId, "InputParams" to params)
    }

    fun sendActionId(productId: String, deviceName: String, actionId: String, callback: MyCallback) {
        sendActionId(productId, deviceName, actionId, "", callback)
    }

    /** data.Data is the device (JSON text of a DeviceEntity). */
    fun getDeviceInfo(productId: String, deviceName: String, familyId: String, callback: MyCallback) {
        devicePost("AppGetDeviceInFamily", productId, deviceName, callback, 3004, "FamilyId" to familyId)
    }

    fun modifyDeviceAliasName(productId: String, deviceName: String, aliasName: String, callback: MyCallback) {
        devicePost("AppUpdateDeviceInFamily", productId, deviceName, callback, 3003, "AliasName" to aliasName)
    }

    fun deleteDevice(familyId: String, productId: String, deviceName: String, callback: MyCallback) {
        devicePost("AppDeleteDeviceInFamily", productId, deviceName, callback, 3005, "FamilyId" to familyId)
    }

    /** Gives back a device that was shared with this user. */
    fun deleteShareDevice(productId: String, deviceName: String, callback: MyCallback) {
        devicePost("AppRemoveUserShareDevice", productId, deviceName, callback, 6002)
    }

    fun sendShareInvite(productId: String, deviceName: String, userId: String, callback: MyCallback) {
        devicePost("AppSendShareDeviceInvite", productId, deviceName, callback, 3011, "ToUserID" to userId)
    }

    /** Cloud-recorded events between two times (epoch seconds): data.Events. */
    fun deviceCloudStorageEvents(productId: String, deviceName: String, startTime: Long, endTime: Long,
                                 size: Int, callback: MyCallback) {
        deviceCloudStorageEvents(productId, deviceName, startTime, endTime, size, 0, callback)
    }

    /** The same, only events of one type (EventId, e.g. 1 motion); type 0 is every event. */
    fun deviceCloudStorageEvents(productId: String, deviceName: String, startTime: Long, endTime: Long,
                                 size: Int, type: Int, callback: MyCallback) {
        val filter = if (type == 0) emptyArray() else arrayOf<Pair<String, Any>>("EventId" to type.toString())
        devicePost("AppDescribeCloudStorageEvents", productId, deviceName, callback, 3014,
            "StartTime" to startTime, "EndTime" to endTime, "Size" to size, *filter)
    }

    /** The picture URL of an event's thumbnail: data.ThumbnailURL. */
    fun deviceCloudStorageEventsThumbnail(productId: String, deviceName: String, thumbnail: String,
                                          callback: MyCallback) {
        devicePost("AppDescribeCloudStorageThumbnail", productId, deviceName, callback, 3015,
            "Thumbnail" to thumbnail)
    }

    /** data.CurrentVersion and data.DstVersion (no DstVersion: up to date). */
    fun deviceCheckFirmwareUpdate(productId: String, deviceName: String, callback: MyCallback) {
        devicePost("AppCheckFirmwareUpdate", productId, deviceName, callback, 3016)
    }

    fun devicePublishFirmwareUpdateMessage(productId: String, deviceName: String, callback: MyCallback) {
        devicePost("AppPublishFirmwareUpdateMessage", productId, deviceName, callback, 3017)
    }

    fun deviceDescribeFirmwareUpdateStatus(productId: String, deviceName: String, callback: MyCallback) {
        devicePost("AppDescribeFirmwareUpdateStatus", productId, deviceName, callback, 3018)
    }

    fun gatwaySubDevList(productId: String, deviceName: String, callback: MyCallback) {
        devicePost("AppGetGatewayBindDeviceList", productId, deviceName, callback, 3019)
    }

    fun bindGatwaySubDev(gatewayProductId: String, gatewayDeviceName: String, productId: String,
                         deviceName: String, callback: MyCallback) {
        devicePost("AppBindSubDeviceInFamily", productId, deviceName, callback, 3020,
            "GatewayProductId" to gatewayProductId, "GatewayDeviceName" to gatewayDeviceName)
    }

    // ---- families and messages (signed in) ----

    /** data.FamilyList: the user's families {"FamilyId", "FamilyName", "Role"}. */
    fun familyList(callback: MyCallback) {
        tokenPost(action("AppGetFamilyList", "Offset" to 0, "Limit" to 50), callback, 2001)
    }

    /** data.DeviceList: the family's devices (DeviceEntity fields). */
    fun deviceList(familyId: String, callback: MyCallback) {
        tokenPost(action("AppGetFamilyDeviceList", "FamilyId" to familyId, "Offset" to 0, "Limit" to 100),
            callback, 3000)
    }

    /** data.Msgs, newest first, of one category (2 family and shares, 3 notifications). */
    fun messageList(category: Int, callback: MyCallback) {
        tokenPost(action("AppGetMessages", "Category" to category, "Limit" to 50), callback, 5001)
    }

    // ---- products and binding (signed in) ----

    /** data.Products. */
    fun deviceProducts(productIds: ArrayList<String>, callback: MyCallback) {
        tokenPost(action("AppGetProducts", "ProductIds" to productIds), callback, 3010)
    }

    /** data.Data: one {"ProductId", "Config"} per product. */
    fun getProductsConfig(productIds: ArrayList<String>, callback: MyCallback) {
        tokenPost(action("AppGetProductsConfig", "ProductIds" to productIds), callback, 7002)
    }

    /** Binds the device whose QR code carried this signature into the family's room. */
    fun scanBindDevice(familyId: String, roomId: String, signature: String, callback: MyCallback) {
        tokenPost(action("AppSecureAddDeviceInFamily", "FamilyId" to familyId, "RoomId" to roomId,
            "DeviceSignature" to signature), callback, 3001)
    }

    fun sigBindDevice(familyId: String, roomId: String, info: TrtcDeviceInfo, signType: String,
                      callback: MyCallback) {
        tokenPost(action("AppSigBindDeviceInFamily", "FamilyId" to familyId, "RoomId" to roomId,
            "ProductId" to info.productId, "DeviceName" to info.deviceName,
            "DeviceTimestamp" to info.timestamp, "ConnId" to info.connId,
            "Signature" to info.signature, "SignMethod" to info.signMethod, "BindType" to signType),
            callback, 3002)
    }

    /** A token the camera takes during Wi-Fi setup to bind itself: data.Token. */
    fun getBindWifiToken(familyId: String, callback: MyCallback) {
        tokenPost(action("AppCreateDeviceBindToken", "FamilyId" to familyId), callback, 3012)
    }

    /** Whether a camera has bound itself with the token: data.Data [{"State": 2 = bound}]. */
    fun getBindWifiTokenSate(token: String, callback: MyCallback) {
        tokenPost(action("AppGetDeviceBindTokenState", "Token" to token), callback, 3012)
    }

    // ---- the token and its renewal ----

    /** An answer saying the IoT cloud token was refused (expired or ended). */
    fun isAccessTokenInvalid(response: BaseResponse): Boolean {
        val data = response.data as? JSONObject ?: return false
        return response.code == -1000 &&
            data.getJSONObject("Error")?.getString("Code") == "InvalidParameterValue.InvalidAccessToken"
    }

    /**
     * Renews the session (forced: a new IoT cloud token even if the stored one looks valid) and
     * then runs retry; if that fails, the caller gets session_restore_failed, and an ended login
     * goes to the login screen.
     */
    fun recoverTencentToken(callback: MyCallback, reqCode: Int, force: Boolean, retry: () -> Unit) {
        TokenRefreshHelper.restoreSession(force, "http_request") { error ->
            if (error == null) {
                retry()
            } else {
                if (TokenRefreshHelper.isSessionExpired(error)) App.toLogin()
                callback.fail(T.getContext().getString(R.string.session_restore_failed), reqCode)
            }
        }
    }

    /** Posts the signed-in request to host + api; see TokenPostCallback for the answer. */
    fun tokenPost(param: HashMap<String, Any>, callback: MyCallback, reqCode: Int,
                  allowTokenRecovery: Boolean, host: String, api: String) {
        val sentToken = AppConfig.TencentToken
        param["AccessToken"] = sentToken ?: ""
        param["RequestId"] = UUID.randomUUID().toString()
        post(host + api, param, reqCode, TokenPostCallback(callback, MMKVUtils.getSessionVersion(),
            param, this, allowTokenRecovery, sentToken, host, api))
    }

    private fun tokenPost(param: HashMap<String, Any>, callback: MyCallback, reqCode: Int) {
        tokenPost(param, callback, reqCode, true, AppConfig.iotCloudURL, TOKEN_API)
    }

    private fun devicePost(name: String, productId: String, deviceName: String, callback: MyCallback,
                           reqCode: Int, vararg params: Pair<String, Any>) {
        tokenPost(action(name, "ProductId" to productId, "DeviceName" to deviceName, *params),
            callback, reqCode)
    }

    private fun appPost(param: HashMap<String, Any>, callback: MyCallback, reqCode: Int) {
        param["RequestId"] = UUID.randomUUID().toString()
        post(AppConfig.iotCloudURL + APP_API, param, reqCode, PostJsonCallback(callback, param, false))
    }

    private fun action(name: String, vararg params: Pair<String, Any>): HashMap<String, Any> =
        hashMapOf<String, Any>("Action" to name, "Platform" to "android").apply { putAll(params) }

    private fun post(url: String, param: HashMap<String, Any>, reqCode: Int, callback: Callback) {
        val request = Request.Builder().url(url)
            .post(JSON.toJSONString(param).toRequestBody("application/json".toMediaType()))
            .build()
        client.newCall(request).enqueue(object : okhttp3.Callback {
            override fun onFailure(call: okhttp3.Call, e: IOException) {
                mainHandler.post { callback.fail(e.message ?: e.toString(), reqCode) }
            }

            override fun onResponse(call: okhttp3.Call, response: Response) {
                val body = response.use { if (it.isSuccessful) it.body?.string() else null }
                val code = response.code
                mainHandler.post {
                    if (body == null) callback.fail("HTTP $code", reqCode) else callback.success(body, reqCode)
                }
            }
        })
    }

    companion object {
        const val TOKEN_API = "/api/exploreropen/tokenapi"
        const val APP_API = "/api/exploreropen/appapi"

        /** Kotlin reads it as HttpRequest.instance; its JVM getter is renamed so getInstance() can be a function. */
        @get:JvmName("instanceHolder")
        val instance: HttpRequest by lazy { HttpRequest() }

        fun getInstance(): HttpRequest = instance
    }
}
