/*
 * Routes actions from a device's more-options dialog. An item of type 2 opens the fragment's
 * numeric dialog, and one of type 1 opens its map dialog. Other types and a null option are
 * ignored. The go action stores the device on the fragment, then requests that device's product
 * config with the fragment as the callback.
 */
package com.tencent.iot.explorer.link.kitlink.fragment

import com.tencent.iot.explorer.link.core.auth.entity.DeviceEntity
import com.tencent.iot.explorer.link.customview.dialog.MoreOptionDialog
import com.tencent.iot.explorer.link.customview.dialog.entity.DevOption
import com.tencent.iot.explorer.link.kitlink.util.HttpRequest

import java.util.ArrayList

class MoreOptionListener(private val fragment: HomeFragment,
                         private val dev: DeviceEntity) : MoreOptionDialog.OnDismisListener {

    override fun onDismissed() {}
    override fun onItemClicked(pos: Int, devOption: DevOption?) {
        devOption?.run {
            if (this.type == 2) {
                // ifInteger is set from modeInt.type before the dialog opens, because
                // NumDialogSaveListener reads it on save to choose integer or decimal output;
                // modeInt must be non-null for type 2.
                this.modeInt!!.ifInteger = this.modeInt!!.type == "int"
                fragment.showNumDialog(dev, this)
            } else if (this.type == 1) {
                fragment.showMapDialog(dev, this)
            }
        }
    }

    override fun onGoClicked() {
        // The device is stored before the request starts, so it is already in place when any
        // response reaches the fragment.
        fragment.put("device", dev)
        // The config call takes a list, which here holds only this device's productId.
        val productIds = ArrayList<String>()
        productIds.add(dev.productId)
        HttpRequest.getInstance().getProductsConfig(productIds, fragment)
    }

}
