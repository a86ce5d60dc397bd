/*
 * Checks phone number input from an edit dialog before asking the activity to look up that user.
 */
package com.tencent.iot.explorer.link.kitlink.activity

import com.tencent.iot.explorer.link.AppConfig
import com.tencent.iot.explorer.link.R
import com.tencent.iot.explorer.link.kitlink.util.DialogUtil

internal class PhoneNumberEditListener(private val activity: VideoPreviewRTCActivity) :
    DialogUtil.OnEditClickListener {
    override fun onEditClick(content: String?) {
        // Length 11 is required only when AppConfig.isChina; otherwise any text, even empty, is
        // passed on.
        if (content!!.length != 11 && AppConfig.isChina) {
            activity.show(activity.resources.getString(R.string.mobile_phone_number_invalid))
        } else {
            activity.findPhoneUser(content)
        }
    }

}
