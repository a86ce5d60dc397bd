/*
 * Checks dialog input before calling the activity's findPhoneUser: with AppConfig.isChina only
 * 11-character input passes, otherwise any input passes, and rejected input shows a message.
 */
package com.tencent.iot.explorer.link.kitlink.activity

import com.tencent.iot.explorer.link.AppConfig
import com.tencent.iot.explorer.link.R
import com.tencent.iot.explorer.link.kitlink.util.DialogUtil

class PhoneNumberEditListener(private val activity: VideoPreviewActivity) : DialogUtil.OnEditClickListener {
    override fun onEditClick(content: String?) {
        // 国内版才校验手机号码
        if (content!!.length == 11 || !AppConfig.isChina) {
            activity.findPhoneUser(content)
        } else {
            activity.show(activity.resources.getString(R.string.mobile_phone_number_invalid))
        }
    }
}
