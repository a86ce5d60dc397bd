/*
 * Handles the reply to a phone user lookup: failures show their message, while a success for
 * request code 3011 with code 0 adds the shared content to the JSON list of share history in
 * preferences and shows a share success message.
 */
package com.tencent.iot.explorer.link.kitlink.activity

import com.alibaba.fastjson.JSON
import com.tencent.iot.explorer.link.R
import com.tencent.iot.explorer.link.core.auth.callback.MyCallback
import com.tencent.iot.explorer.link.core.auth.response.BaseResponse
import com.tencent.iot.explorer.link.kitlink.util.SharePreferenceManager

class FindPhoneUserCallback(private val activity: VideoPreviewActivity, private val content: String): MyCallback {
    override fun fail(msg: String?, reqCode: Int) {
        activity.show(msg)
    }

    override fun success(response: BaseResponse, reqCode: Int) {
        // Any other request code, or a response without both success and code 0, is dropped
        // silently.
        if (reqCode == 3011 && response.isSuccess && response.code == 0) {
            // 成功网络请求
            if (content.isNotEmpty()) {
                var listShare = mutableListOf<String>()
                val str: String = SharePreferenceManager.getInstance().shareHistory
                // An empty stored string means no history yet, so parsing is skipped; for example,
                // history ["a"] and content "b" is saved as ["a","b"].
                if (str.isNotEmpty()) {
                    val shareList = JSON.parseArray(SharePreferenceManager.getInstance().shareHistory, String::class.java)
                    listShare.addAll(shareList)
                }
                // Matches against the parsed list, and rewrites history
                // only when content is absent.
                if (!listShare.contains(content)) {
                    listShare.add(content)
                    SharePreferenceManager.getInstance().setShareHistory(JSON.toJSONString(listShare))
                }
            }
            // The message shows even when content is empty and nothing is stored.
            activity.show(activity.resources.getString(R.string.share_success))
        }
    }

}
