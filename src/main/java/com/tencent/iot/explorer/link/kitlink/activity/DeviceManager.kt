package com.tencent.iot.explorer.link.kitlink.activity

import com.tencent.iot.explorer.link.kitlink.util.SharePreferenceManager

/** What the app knows of where each device is. */
object DeviceManager {
    class DeviceAddress(val address: String)

    /** The device's last reported GPS position (its GPS_Info text; empty if none). */
    fun getDeviceAddress(deviceId: String) =
        DeviceAddress(SharePreferenceManager.getInstance().getGPS_Info(deviceId) ?: "")
}
