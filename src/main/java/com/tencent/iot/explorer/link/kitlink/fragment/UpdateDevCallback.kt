/*
 * Updates one property of a device locally after the server accepts a new value. The entry in
 * dev.deviceDataList whose id equals devOption.id takes value, and roomDevAdapter is told to
 * redraw. Server errors and request failures show a message through T.
 */
package com.tencent.iot.explorer.link.kitlink.fragment

import com.tencent.iot.explorer.link.T
import com.tencent.iot.explorer.link.core.auth.callback.MyCallback
import com.tencent.iot.explorer.link.core.auth.entity.DeviceEntity
import com.tencent.iot.explorer.link.core.auth.response.BaseResponse
import com.tencent.iot.explorer.link.customview.dialog.entity.DevOption

class UpdateDevCallback(private val dev: DeviceEntity,
                        private val devOption: DevOption,
                        private val value: String,
                        private val fragment: HomeFragment) : MyCallback {

    override fun fail(msg: String?, reqCode: Int) {
        // A null failure message is shown as an empty string.
        T.show(msg ?: "")
    }

    override fun success(response: BaseResponse, reqCode: Int) {
        if (response.isSuccess()) {
            // Only refresh the list when the matching property was found
            for (device in dev.deviceDataList) {
                if (device.id.equals(devOption.id)) {
                    device.value = value
                    fragment.roomDevAdapter?.notifyDataSetChanged()
                    // Returning here means only the first matching entry changes and the adapter
                    // is notified at most once.
                    return
                }
            }
        } else {
            T.show(response.msg)
        }
    }

}
