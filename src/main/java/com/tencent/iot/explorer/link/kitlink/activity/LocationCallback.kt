package com.tencent.iot.explorer.link.kitlink.activity

import android.os.Looper
import com.alibaba.fastjson.JSONObject
import com.tencent.iot.explorer.link.R
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

/**
 * 获取位置
 */
class LocationCallback(private val activity: VideoPreviewActivity) : Callback {

    override fun onFailure(call: Call, e: IOException) {
        // OkHttp calls back on a background thread without a Looper, which show needs; post it to
        // the main thread.
        activity.runOnUiThread { activity.show(activity.getString(R.string.play_failed_retry)) }
    }

    override fun onResponse(call: Call, response: Response) {
        try {
            // A null body or a missing errcode throws, which the catch below reports.
            val res = response.body!!.string()
            val jsonObject = JSONObject.parseObject(res)
            val errCode = jsonObject.getInteger("errcode")
            if (errCode.toInt() != 0) {
                activity.runOnUiThread { activity.show(activity.getString(R.string.play_failed_retry)) }
                return
            }
            // Tests the raw text for "lat", not the parsed key.
            if (res.contains("lat")) {
                // 有经纬度
                activity.lat = jsonObject.getString("lat")
                activity.lon = jsonObject.getString("lon")
                val radius: String? = jsonObject.getString("radius") // 还是先不显示范围先
                activity.address = jsonObject.getString("address")
                // mapFragment must be set before the request; allowing state loss lets it show
                // after the activity saved state.
                activity.mapFragment!!.showAllowingStateLoss(activity.supportFragmentManager, "")
            } else {
                // 无经纬度
                activity.runOnUiThread { activity.show(activity.getString(R.string.play_failed_retry)) }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            activity.runOnUiThread { activity.show(activity.getString(R.string.play_failed_retry)) }
        }
    }
}
