/*
 * Handles the reply to a phone-user lookup for sharing. A failure shows its message. A successful
 * 3011 reply adds the shared content to a JSON list of past shares kept in preferences, then shows
 * a success notice.
 */
package com.tencent.iot.explorer.link.kitlink.activity

import com.alibaba.fastjson.JSON
import com.tencent.iot.explorer.link.R
import com.tencent.iot.explorer.link.core.auth.callback.MyCallback
import com.tencent.iot.explorer.link.core.auth.response.BaseResponse
import com.tencent.iot.explorer.link.kitlink.util.SharePreferenceManager

internal class FindPhoneUserCallback(
    private val activity: VideoPreviewRTCActivity,
    private val content: String
) :
    MyCallback {
    override fun fail(msg: String?, reqCode: Int) {
        activity.show(msg)
    }

    override fun success(response: BaseResponse, reqCode: Int) {
        // Other request codes, and unsuccessful or nonzero replies, are dropped without any
        // notice.
        if (reqCode == 3011) {
            if (response.isSuccess && response.code == 0) {
                if (content.isNotEmpty()) {
                    val tempShareHistory: MutableList<String> = ArrayList()
                    val shareHistory: String = SharePreferenceManager.getInstance().shareHistory
                    // An empty stored history starts a fresh list instead of being parsed.
                    if (shareHistory.isNotEmpty()) {
                        tempShareHistory.addAll(JSON.parseArray(SharePreferenceManager.getInstance().shareHistory, String::class.java))
                    }

                    // The duplicate check is an exact match against the entries of the
                    // parsed list.
                    if (!tempShareHistory.contains(content)) {
                        tempShareHistory.add(content)
                        SharePreferenceManager.getInstance().shareHistory = JSON.toJSONString(tempShareHistory)
                    }
                }
                // The success notice shows even when content is empty and nothing was stored.
                activity.show(activity.resources.getString(R.string.share_success))
            }
        }
    }
}
