/*
 * Shares a device with the user whose phone number was typed into an edit dialog. The number is
 * checked first, then sent to the user lookup endpoint. A response code of 200 yields a userId,
 * which is passed to sendShareInvite for this device. A completed invite adds the number to a
 * share history kept in SharePreferenceManager as a JSON array and shows a success text. Other
 * outcomes show messages through the fragment or T, and a request exception shows a retry text.
 */
package com.tencent.iot.explorer.link.kitlink.fragment

import com.alibaba.fastjson.JSON
import com.tencent.iot.explorer.link.AppConfig
import com.tencent.iot.explorer.link.R
import com.tencent.iot.explorer.link.T
import com.tencent.iot.explorer.link.core.auth.callback.MyCallback
import com.tencent.iot.explorer.link.core.auth.entity.DeviceEntity
import com.tencent.iot.explorer.link.core.auth.response.BaseResponse
import com.tencent.iot.explorer.link.kitlink.util.DialogUtil
import com.tencent.iot.explorer.link.kitlink.util.HttpRequest
import com.tencent.iot.explorer.link.kitlink.util.SharePreferenceManager
import com.tencent.iot.explorer.link.kitlink.util.refreshAccessToken
import com.tencent.iot.explorer.link.retrofit.request.HTTPHelper

import java.util.ArrayList
import java.util.HashMap

import org.greenrobot.eventbus.EventBus

class ShareEditClickListener(private val fragment: HomeFragment,
                             private val dev: DeviceEntity) : DialogUtil.OnEditClickListener {

    override fun onEditClick(content: String?) {
        // When AppConfig.isChina is true, any entry other than exactly 11 characters is rejected
        // before a request is made; otherwise any length is sent. content must be non-null,
        // because !! throws.
        if (content!!.length != 11 && AppConfig.isChina) {
            fragment.show(fragment.getResources().getString(R.string.mobile_phone_number_invalid))
            return
        }
        // The lookup body carries only the phone number, and email is sent as an empty field.
        val map = HashMap<String, String>()
        map["phone"] = content
        map["email"] = ""
        // The request is sent asynchronously with the API token, and the handlers below run when
        // it completes.
        HTTPHelper.getHttpApiToken()
            .async("/secueye/v1/api/user/find")
            .setBodyPara(JSON.toJSONString(map))
            .setOnResponse { httpResult ->
                if (httpResult == null) {
                    return@setOnResponse;
                }
                if (!httpResult.isSuccessful) {
                    // A 401 posts a refreshAccessToken event on EventBus for its subscribers; the
                    // lookup itself is not retried.
                    if (httpResult.status == 401) {
                        EventBus.getDefault().post(refreshAccessToken())
                    }
                    return@setOnResponse
                }
                if (httpResult.body == null) {
                    return@setOnResponse
                }
                val result: String? = httpResult.body.toString()
                if (result == null || result.length == 0) return@setOnResponse

                val jsonResult = JSON.parseObject(result)
                val code = jsonResult.get("code") as Int
                if (code == 200) { // 用户已存在，可以进行分享
                    // data is a nested JSON object that is read as text and parsed again to reach
                    // userId.
                    val data = jsonResult.getString("data")
                    val jsonObject = JSON.parseObject(data)
                    val userId = jsonObject.getString("userId")
                    HttpRequest.getInstance().sendShareInvite(dev.productId, dev.deviceName, userId, object : MyCallback {
                        override fun fail(msg: String?, reqCode: Int) {
                            fragment.show(msg)
                        }

                        override fun success(response: BaseResponse, reqCode: Int) {
                            // Only responses carrying reqCode 3011 are handled, and any other
                            // reqCode is dropped silently.
                            if (reqCode != 3011)
                                return
                            // The share counts as done only when both isSuccess and a code of 0
                            // hold; if either fails, response.msg is shown.
                            if (response.isSuccess()) {
                                if (0 == response.code) {
                                    // The saved history is parsed into phoneList, the number is
                                    // appended only if absent, and the list is written back. For
                                    // example, history ["a"] with content "b" saves ["a","b"],
                                    // while content "a" leaves it unchanged.
                                    if (content.length != 0) {
                                        val phoneList = ArrayList<String>()
                                        val phoneHistory: String = SharePreferenceManager.getInstance().getShareHistory()
                                        // An empty saved history is not parsed, so phoneList
                                        // starts empty.
                                        if (phoneHistory.length != 0) {
                                            val array = JSON.parseArray(
                                                SharePreferenceManager.getInstance().getShareHistory(),
                                                String::class.java)
                                            phoneList.addAll(array)
                                        }
                                        if (!phoneList.contains(content)) {
                                            phoneList.add(content)
                                            SharePreferenceManager.getInstance().setShareHistory(JSON.toJSONString(phoneList))
                                        }
                                    }
                                    fragment.show(fragment.getResources().getString(R.string.share_success))
                                } else {
                                    T.show(response.msg)
                                }
                            } else {
                                T.show(response.msg)
                            }
                        }
                    })
                } else if (code == 1026) {
                    fragment.show(fragment.getResources().getString(R.string.no_find_user));
                } else {
                    val msg: String?
                    msg = jsonResult.get("message") as String
                    fragment.show(fragment.getResources().getString(R.string.sharing_failed) + msg);
                }
            }
            .setOnException { e ->
                fragment.show(fragment.getResources().getString(R.string.play_failed_retry));
            }.post()
    }


}
