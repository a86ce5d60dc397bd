/*
 * Saves the option picked in a mode dialog. On save it takes the key at the dialog's current index
 * in keyBooleanValues and passes it, with this device and option, to the fragment's updateDev. The
 * list must follow the dialog's item order, because the index is used directly.
 */
package com.tencent.iot.explorer.link.kitlink.fragment

import com.tencent.iot.explorer.link.core.auth.entity.DeviceEntity
import com.tencent.iot.explorer.link.customview.dialog.DevModeSetDialog
import com.tencent.iot.explorer.link.customview.dialog.entity.DevOption
import com.tencent.iot.explorer.link.customview.dialog.entity.KeyBooleanValue

import java.util.ArrayList

class MapDialogSaveListener(private val dialog: DevModeSetDialog,
                            private val keyBooleanValues: ArrayList<KeyBooleanValue>,
                            private val fragment: HomeFragment,
                            private val dev: DeviceEntity,
                            private val devOption: DevOption) : DevModeSetDialog.OnDismisListener {

    override fun onCancelClicked() {}

    override fun onSaveClicked() {
        // A negative currentIndex is skipped because keyBooleanValues[-1] would throw, so save
        // then does nothing.
        if (dialog.currentIndex >= 0) {
            val key = keyBooleanValues[dialog.currentIndex].key
            fragment.updateDev(dev, devOption, key)
        }
    }

}
