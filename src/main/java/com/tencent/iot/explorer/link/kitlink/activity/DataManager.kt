package com.tencent.iot.explorer.link.kitlink.activity

/** Positions the screens share: the GPS position text of the device on screen ("lat,lon"). */
object DataManager {
    @JvmField
    var mGPSPosDescription: String? = null
}
