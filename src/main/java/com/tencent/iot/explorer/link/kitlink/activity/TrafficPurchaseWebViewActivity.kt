package com.tencent.iot.explorer.link.kitlink.activity

import android.content.Context
import android.content.Intent
import com.tencent.iot.explorer.link.R
import com.tencent.iot.explorer.link.kitlink.util.SharePreferenceManager

/** The 4G data purchase page of a camera: the page its stored URL names, in the app. */
class TrafficPurchaseWebViewActivity : WebActivity() {
    companion object {
        fun startMyOwn(context: Context, deviceId: String?) {
            context.startActivity(Intent(context, TrafficPurchaseWebViewActivity::class.java)
                .putExtra("title", context.getString(R.string.traffic_purchase))
                .putExtra("text", SharePreferenceManager.getInstance().getURL(deviceId)))
        }
    }
}
