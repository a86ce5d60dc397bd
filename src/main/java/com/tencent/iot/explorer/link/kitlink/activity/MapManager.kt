package com.tencent.iot.explorer.link.kitlink.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri

/** Opens the phone's map app at the device's GPS position (DataManager.mGPSPosDescription). */
class MapManager private constructor() {

    fun startMap(activity: Activity) {
        val position = DataManager.mGPSPosDescription ?: return
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("geo:$position?q=$position")))
    }

    companion object {
        private val instance = MapManager()

        fun getInstance() = instance
    }
}
