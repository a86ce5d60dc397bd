/*
 * Builds an alert dialog with the device's position text and a single OK button.
 */
package com.tencent.iot.explorer.link.kitlink.activity

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.tencent.iot.explorer.link.R

/** Shows the device's last known position (DataManager.mGPSPosDescription). */
class LbsInfoDialog : DialogFragment() {

    /**
     * Reads the text once, when the dialog is created, so later changes to the text are not shown.
     * A null position shows an empty message.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.device_location)
            .setMessage(DataManager.mGPSPosDescription ?: "")
            .setPositiveButton(android.R.string.ok, null)
            .create()

    companion object {
        const val TAG = "LbsInfoDialog"

        fun newInstance() = LbsInfoDialog()
    }
}
