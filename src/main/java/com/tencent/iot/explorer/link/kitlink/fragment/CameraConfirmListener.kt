/*
 * Requests the camera permission when the dialog's confirm button is pressed and hands the result
 * to ScanPermissionCallback; cancel does nothing.
 */
package com.tencent.iot.explorer.link.kitlink.fragment

import com.hjq.permissions.XXPermissions
import com.tencent.iot.explorer.link.kitlink.util.DialogUtil

class CameraConfirmListener(private val fragment: HomeFragment) : DialogUtil.OnCancelConfirmClickListener {


    override fun CancelListener() {}

    override fun ConfirmListener() {
        // The fragment must be attached to an activity here, since activity!! throws otherwise.
        XXPermissions.with(fragment.activity!!)
            .permission("android.permission.CAMERA")
            .request(ScanPermissionCallback(fragment))
    }

}
