/*
 * Applies a switch change to the local device data once the server accepts it. On success, the
 * first entry in dev.deviceDataList whose id equals id takes status as its value, and the
 * fragment's roomDevAdapter redraws. Failures show the message through T.
 */
package com.tencent.iot.explorer.link.kitlink.fragment

import com.tencent.iot.explorer.link.T
import com.tencent.iot.explorer.link.core.auth.callback.MyCallback
import com.tencent.iot.explorer.link.core.auth.entity.DeviceEntity
import com.tencent.iot.explorer.link.core.auth.response.BaseResponse

class SwitchStatusCallback(private val dev: DeviceEntity,
                           private val id: String,
                           private val status: String,
                           private val fragment: HomeFragment) : MyCallback {

    override fun fail(msg: String?, reqCode: Int) {
        // A null message is shown as an empty string.
        T.show(msg ?: "")
    }

    override fun success(response: BaseResponse, reqCode: Int) {
        if (response.isSuccess()) {
            for (device in dev.deviceDataList) {
                // break stops at the first matching entry; the adapter is notified even when no
                // entry matched.
                if (device.id.equals(id)) {
                    device.value = status
                    break
                }
            }
            fragment.roomDevAdapter?.notifyDataSetChanged()
        } else {
            T.show(response.msg)
        }
    }

}
