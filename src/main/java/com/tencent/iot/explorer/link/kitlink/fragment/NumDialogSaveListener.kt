/*
 * Turns the numeric dialog's progress into the string passed to the fragment's updateDev. When
 * modeInt.ifInteger is false, the value is formatted with as many decimals as Utils.length returns
 * for the step. Otherwise it is cut to a whole number.
 */
package com.tencent.iot.explorer.link.kitlink.fragment

import com.tencent.iot.explorer.link.core.auth.entity.DeviceEntity
import com.tencent.iot.explorer.link.customview.dialog.DevModeSetDialog
import com.tencent.iot.explorer.link.customview.dialog.entity.DevOption
import com.tencent.iot.explorer.link.kitlink.util.Utils
import java.util.Locale

class NumDialogSaveListener(private val devOption: DevOption,
                            private val dialog: DevModeSetDialog,
                            private val fragment: HomeFragment,
                            private val dev: DeviceEntity) : DevModeSetDialog.OnDismisListener {

    override fun onCancelClicked() {}

    override fun onSaveClicked() {
        var value = ""
        value = if (!devOption.modeInt!!.ifInteger) {
            // If Utils.length(step) returns 2, the pattern is "%.2f" and progress 1.456 becomes
            // "1.46"; Locale.US keeps a dot as the decimal separator whatever the device locale
            // is.
            String.format(Locale.US,
                "%." + Utils.length(devOption.modeInt!!.step) + "f", dialog.progress)
        } else {
            // toInt drops the fraction, so progress 3.7 is sent as "3".
            dialog.progress.toInt().toString() + ""
        }

        fragment.updateDev(dev, devOption, value)
    }

}
