/*
 * Reacts to a device online check by showing the offline label on the video preview screen and
 * restarting the activity's service when the device is reported offline.
 */
package com.tencent.iot.explorer.link.kitlink.activity

import android.view.View
import android.widget.TextView
import com.tencent.iot.explorer.link.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class CheckDeviceStateCallback(
    private val scope: CoroutineScope,
    private val activity: VideoPreviewRTCActivity
) :
    (Boolean, String) -> Unit {
    override operator fun invoke(isOnline: Boolean, msg: String) {
        // View changes must run on the main thread, so the work is launched on Dispatchers.Main in
        // the supplied scope; msg is not used.
        scope.launch(Dispatchers.Main) {
            if (!isOnline) {
                activity.findViewById<TextView>(R.id.tv_online).visibility = View.VISIBLE
                activity.restartService()
            }
        }
    }
}
