/*
 * Turns a device state check result into UI work on the main dispatcher: success hands off to the
 * activity's delegateHttpFlv, failure shows the online label and restarts the service.
 */
package com.tencent.iot.explorer.link.kitlink.activity

import android.view.View
import android.widget.TextView
import com.tencent.iot.explorer.link.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CheckDeviceStateCallback(private val scope: CoroutineScope, private val activity: VideoPreviewActivity):
    (Boolean, String) -> Unit {
    override fun invoke(isSucc: Boolean, msg: String) {
        // Views are touched below, so the work runs on Dispatchers.Main whichever thread invokes
        // this.
        scope.launch(Dispatchers.Main) {
            if (isSucc) {
                activity.delegateHttpFlv()
            } else {
                activity.findViewById<TextView>(R.id.tv_online).visibility = View.VISIBLE
                activity.restartService()
            }
        }
    }
}
