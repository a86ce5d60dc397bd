package com.tencent.iot.explorer.link.kitlink.activity

import android.os.Looper
import com.alibaba.fastjson.JSONObject
import com.tencent.iot.explorer.link.R
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

internal class LocationLookupCallback(private val activity: VideoPreviewRTCActivity) : Callback {
    /**
     * OkHttp calls this on a background thread; show() is posted to the UI thread.
     */
    override fun onFailure(call: Call, e: IOException) {
        activity.runOnUiThread { activity.show(activity.getString(R.string.play_failed_retry)) }
    }

    override fun onResponse(call: Call, response: Response) {
        try {
            // A null body throws and is caught below, so the user sees the retry message.
            val str = response.body!!.string()
            val json = JSONObject.parseObject(str)
            val errCode = json.getInteger("errcode")
            // A missing errcode gives null here and throws, which is caught below.
            if (errCode.toInt() != 0) {
                activity.runOnUiThread { activity.show(activity.getString(R.string.play_failed_retry)) }
                return
            }
            // The fields are only read when the raw text contains "lat".
            if (str.contains("lat")) {
                activity.lat = json.getString("lat")
                activity.lon = json.getString("lon")
                val radius: String? = json.getString("radius")
                activity.address = json.getString("address")

                //显示位置
                // mapFragment must already be set when the response arrives.
                activity.mapFragment!!.showAllowingStateLoss(activity.supportFragmentManager, "")
            } else {
                activity.runOnUiThread { activity.show(activity.getString(R.string.play_failed_retry)) }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            activity.runOnUiThread { activity.show(activity.getString(R.string.play_failed_retry)) }
        }
    }

}
