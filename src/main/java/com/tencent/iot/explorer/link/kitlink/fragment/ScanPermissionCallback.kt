/*
 * Opens ScanActivity from the fragment when the permission request succeeds; a denial does
 * nothing.
 */
package com.tencent.iot.explorer.link.kitlink.fragment

import android.content.Intent

import com.hjq.permissions.OnPermissionCallback
import com.tencent.iot.explorer.link.kitlink.activity.ScanActivity

class ScanPermissionCallback(private val fragment: HomeFragment) : OnPermissionCallback {

    /**
     * The all flag is not checked, so the scan screen starts even if only some of the requested
     * permissions were granted.
     */
    override fun onGranted(permissions: MutableList<String>, all: Boolean) {
        fragment.startActivity(Intent(fragment.activity, ScanActivity::class.java))
    }

    override fun onDenied(permissions: MutableList<String>, never: Boolean) {}

}
