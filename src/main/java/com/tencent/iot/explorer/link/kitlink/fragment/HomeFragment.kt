/*
 * Loads and shows the current family's devices and answers taps on their cards. Every request made
 * with this fragment as callback comes back to success, which tells the answers apart by reqCode.
 * 2001 brings FamilyList and leads to the device list request, and 3000 brings DeviceList for
 * showDevices. 3006 and 3010 build the settings dialog step by step, and 7002 opens a device's
 * live view. pending carries a device from a tap to the later answers that need it.
 */
package com.tencent.iot.explorer.link.kitlink.fragment

import android.content.Intent
import android.text.InputType
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.tencent.iot.explorer.link.App
import com.tencent.iot.explorer.link.AppConfig
import com.tencent.iot.explorer.link.R
import com.tencent.iot.explorer.link.core.auth.callback.MyCallback
import com.tencent.iot.explorer.link.core.auth.entity.DeviceDataEntity
import com.tencent.iot.explorer.link.core.auth.entity.DeviceEntity
import com.tencent.iot.explorer.link.core.auth.entity.FamilyEntity
import com.tencent.iot.explorer.link.core.auth.entity.ProductUIDevShortCutConfig
import com.tencent.iot.explorer.link.core.auth.response.BaseResponse
import com.tencent.iot.explorer.link.customview.dialog.DevModeSetDialog
import com.tencent.iot.explorer.link.customview.dialog.MoreOptionDialog
import com.tencent.iot.explorer.link.customview.dialog.entity.DevOption
import com.tencent.iot.explorer.link.customview.dialog.entity.KeyBooleanValue
import com.tencent.iot.explorer.link.kitlink.activity.DeviceSortActivity
import com.tencent.iot.explorer.link.kitlink.activity.SettingActivity
import com.tencent.iot.explorer.link.kitlink.activity.VideoPreviewRTCActivity
import com.tencent.iot.explorer.link.kitlink.adapter.RoomDevAdapter
import com.tencent.iot.explorer.link.kitlink.util.DeleteDevice
import com.tencent.iot.explorer.link.kitlink.util.DialogUtil
import com.tencent.iot.explorer.link.kitlink.util.HttpRequest
import com.tencent.iot.explorer.link.kitlink.util.MMKVUtils
import com.tencent.iot.explorer.link.kitlink.util.MsgDeviceList
import com.tencent.iot.explorer.link.kitlink.util.RefreshBandDeviceList
import com.tencent.iot.explorer.link.kitlink.util.RefreshDeviceList
import com.tencent.iot.explorer.link.mvp.IPresenter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The home tab: the devices of the user's family as cards (RoomDevAdapter), online ones first and
 * each group in the order the user gave them (DeviceSortActivity). A card opens the live view; its
 * buttons open the device settings and the share dialog; add asks for the camera and opens the
 * scanner. Screens that change the devices post RefreshBandDeviceList, RefreshDeviceList or
 * DeleteDevice, and the list loads again.
 */
class HomeFragment : BaseFragment(), MyCallback, RoomDevAdapter.OnItemClicked {
    var roomDevAdapter: RoomDevAdapter? = null
    /**
     * Refilled in place by showDevices and never replaced, since it is the list handed to
     * RoomDevAdapter.
     */
    private val devices = ArrayList<DeviceEntity>()
    /** Devices kept for the answer of a request: "more" (its settings), "device" (its config). */
    private val pending = HashMap<String, Any>()
    /**
     * Null until startHere finds it; showDevices shows it only for an empty list.
     */
    private var tvEmpty: TextView? = null

    override fun getContentView() = R.layout.fragment_home

    override fun getPresenter(): IPresenter? = null

    override fun startHere(view: View) {
        tvEmpty = view.findViewById(R.id.tv_empty)
        val list = view.findViewById<RecyclerView>(R.id.crv_home_fragment)
        list.layoutManager = LinearLayoutManager(context)
        roomDevAdapter = RoomDevAdapter(devices).also {
            it.setOnItemClicked(this)
            list.adapter = it
        }
        view.findViewById<View>(R.id.iv_add_device).setOnClickListener {
            DialogUtil.showCancelConfirmDiaLog(requireContext(), getString(R.string.add_device),
                getString(R.string.permission_of_mic_camera), getString(R.string.cancel),
                getString(R.string.confirm), CameraConfirmListener(this))
        }
        view.findViewById<View>(R.id.iv_sort).setOnClickListener {
            // The sort screen receives the list as shown, as JSON text, together with the family
            // id under which showDevices later reads the saved order.
            startActivity(Intent(activity, DeviceSortActivity::class.java)
                .putExtra("deviceList", JSON.toJSONString(devices))
                .putExtra("FamilyId", App.data.getCurrentFamily().familyId))
        }
        // Registered once per view and unregistered in onDestroyView; EventBus throws if the same
        // subscriber registers twice.
        EventBus.getDefault().register(this)
        loadDevices()
    }

    /** A screen that bound a device set App.data.refreshLevel: the list loads again once. */
    override fun onResume() {
        super.onResume()
        // The level is cleared before loading, so one change causes only one reload.
        if (App.data.refreshLevel != 0) {
            App.data.refreshLevel = 0
            loadDevices()
        }
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    /**
     * MAIN delivery starts the reload on the main thread, whatever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeviceBound(event: RefreshBandDeviceList) = loadDevices()

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDevicesChanged(event: RefreshDeviceList) = loadDevices()

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeviceDeleted(event: DeleteDevice) = loadDevices()

    /** The user's (first) family, then its devices. */
    private fun loadDevices() = HttpRequest.getInstance().familyList(this)

    fun show(msg: String?) {
        // Nothing shows once the fragment has left its activity, or when the text is null or
        // empty.
        val context = activity
        if (context != null && !msg.isNullOrEmpty()) Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
    }

    fun put(key: String, value: Any) {
        // A later put under the same key replaces the device, so two quick taps on "more" leave
        // only the last device for the answers.
        pending[key] = value
    }

    /**
     * A failed request shows its message and leaves pending as it was.
     */
    override fun fail(msg: String?, reqCode: Int) = show(msg)

    override fun success(response: BaseResponse, reqCode: Int) {
        // An answer that reports failure shows its message, and no branch below runs.
        if (!response.isSuccess) return show(response.msg)
        val data = JSON.parseObject(response.data.toString())
        when (reqCode) {
            // Only the first family is used and made current; with a missing or empty FamilyList
            // nothing more is requested and the old cards stay.
            2001 -> data.getJSONArray("FamilyList")?.firstOrNull()?.let {
                val family = JSON.toJavaObject(it as JSONObject, FamilyEntity::class.java)
                App.data.setCurrentFamily(family)
                HttpRequest.getInstance().deviceList(family.familyId, this)
            }
            // A missing DeviceList counts as empty, which clears the cards and shows the empty
            // text.
            3000 -> showDevices(data.getJSONArray("DeviceList")?.toJavaList(DeviceEntity::class.java) ?: emptyList())
            // "more" is only read here, since the 3010 answer still needs it. Data is JSON text
            // mapping each property id to an object with a Value, e.g.
            // {"power_switch":{"Value":1}} gives id "power_switch" and value "1"; each property
            // must be an object.
            3006 -> (pending["more"] as? DeviceEntity)?.let { dev ->
                dev.deviceDataList = JSON.parseObject(data.getString("Data")).map { (id, property) ->
                    DeviceDataEntity().also { it.id = id; it.value = (property as JSONObject).getString("Value") }
                }
                HttpRequest.getInstance().deviceProducts(arrayListOf(dev.productId), this)
            }
            // Taken out here so the map no longer holds the device. With no product in the answer,
            // the template is null and the dialog gets no options.
            3010 -> (pending.remove("more") as? DeviceEntity)?.let { dev ->
                val product = data.getJSONArray("Products")?.firstOrNull() as? JSONObject
                val dialog = MoreOptionDialog(requireContext(), dev.aliasName,
                    options(JSON.parseObject(product?.getString("DataTemplate"))))
                dialog.setOnDismisListener(MoreOptionListener(this, dev))
                dialog.show()
            }
            // A device put under "device" is taken out and opened as if its card were tapped;
            // onItemClicked does not use the position.
            7002 -> (pending.remove("device") as? DeviceEntity)?.let { onItemClicked(0, it) }
        }
    }

    private fun showDevices(list: List<DeviceEntity>) {
        // The saved order is read as a JSON array of devices for the current family; a null result
        // leaves the index map empty.
        val order = JSON.parseArray(MMKVUtils.getDeviceSort(App.data.getCurrentFamily().familyId),
            DeviceEntity::class.java)
        // Maps each saved device id to its place, e.g. saved [A, B] gives {A=0, B=1}; a repeated
        // id keeps its last place.
        val idToIndex = order?.withIndex()?.associate { it.value.deviceId to it.index } ?: emptyMap()
        devices.clear()
        // sortedWith is stable, so the second sort keeps the first sort's order among the devices
        // it ranks equal.
        devices.addAll(list.sortedWith(SortByReferenceComparator(idToIndex)).sortedWith(SortByOnlineComparator()))
        // Copies are handed out, so the clear on the next load does not empty the lists that
        // others hold.
        AppConfig.deviceEntities = ArrayList(devices)
        EventBus.getDefault().post(MsgDeviceList(ArrayList(devices)))
        roomDevAdapter?.notifyDataSetChanged()
        tvEmpty?.visibility = if (devices.isEmpty()) View.VISIBLE else View.GONE
    }

    override fun onItemClicked(pos: Int, dev: DeviceEntity) {
        startActivity(deviceIntent(VideoPreviewRTCActivity::class.java, dev).putExtra("online", dev.online))
    }

    override fun onSettingClicked(pos: Int, dev: DeviceEntity) {
        startActivity(deviceIntent(SettingActivity::class.java, dev))
    }

    /** Opens a screen of the device: its ProductId, DeviceName and UserID. */
    private fun deviceIntent(screen: Class<*>, dev: DeviceEntity) = Intent(activity, screen)
        .putExtra("ProductId", dev.productId)
        .putExtra("DeviceName", dev.deviceName)
        .putExtra("UserID", dev.userID)

    override fun onShareClicked(pos: Int, dev: DeviceEntity) {
        DialogUtil.showShareDiaLog(requireContext(), getString(R.string.device_share_to_user),
            getString(R.string.input_share_phone), InputType.TYPE_CLASS_PHONE, ShareEditClickListener(this, dev))
    }

    /** Turns the device's power switch property over. */
    override fun onSwitchClicked(pos: Int, dev: DeviceEntity, shortCut: ProductUIDevShortCutConfig) {
        val id = shortCut.powerSwitch
        // Any value but "1", missing data included, becomes "1", so a device with no loaded data
        // is switched to "1".
        val status = if (valueOf(dev, id) == "1") "0" else "1"
        control(dev, id, status, SwitchStatusCallback(dev, id, status, this))
    }

    /** The device's current values and its product's settings, then the settings dialog. */
    override fun onMoreClicked(pos: Int, dev: DeviceEntity, shortCut: ProductUIDevShortCutConfig) {
        // Stored before the request so that the 3006 answer can find the device.
        put("more", dev)
        HttpRequest.getInstance().deviceData(dev.productId, dev.deviceName, this)
    }

    fun showNumDialog(dev: DeviceEntity, devOption: DevOption) {
        // Only for number options: options() sets modeInt just for int and float properties, and
        // !! throws for any other option.
        val mode = devOption.modeInt!!
        val dialog = DevModeSetDialog(requireContext(), devOption.optionName, mode,
            valueOf(dev, devOption.id)?.toFloatOrNull() ?: mode.min)
        dialog.setOnDismisListener(NumDialogSaveListener(devOption, dialog, this, dev))
        dialog.show()
    }

    fun showMapDialog(dev: DeviceEntity, devOption: DevOption) {
        val values = ArrayList(devOption.mapping.map { (key, name) -> KeyBooleanValue(key, name) })
        val current = valueOf(dev, devOption.id)
        val dialog = DevModeSetDialog(requireContext(), devOption.optionName, values,
            values.indexOfFirst { it.key == current })
        dialog.setOnDismisListener(MapDialogSaveListener(dialog, values, this, dev, devOption))
        dialog.show()
    }

    fun updateDev(dev: DeviceEntity, devOption: DevOption, value: String) {
        control(dev, devOption.id, value, UpdateDevCallback(dev, devOption, value, this))
    }

    private fun control(dev: DeviceEntity, id: String, value: String, callback: MyCallback) {
        // JSON.parse turns the text into a JSON value, so "1" goes out as the number 1 and the
        // body is e.g. {"power_switch":1}; the value must be valid JSON text.
        HttpRequest.getInstance().controlDevice(dev.productId, dev.deviceName,
            JSONObject().fluentPut(id, JSON.parse(value)).toJSONString(), callback)
    }

    /**
     * Null when no data was loaded for the device or the id is not among it.
     */
    private fun valueOf(dev: DeviceEntity, id: String) = dev.deviceDataList?.firstOrNull { it.id == id }?.value

    /** The settings of a data template: its numbers (int, float) and choices (enum, bool). */
    private fun options(template: JSONObject?): List<DevOption> =
        template?.getJSONArray("properties")?.mapNotNull { item ->
            val property = item as JSONObject
            // A property without define is left out.
            val define = property.getJSONObject("define") ?: return@mapNotNull null
            DevOption().apply {
                id = property.getString("id")
                // Falls back to the id when the property has no name.
                optionName = property.getString("name") ?: id
                when (define.getString("type")) {
                    "int", "float" -> {
                        type = 2
                        modeInt = DevOption.ModeInt().also {
                            it.type = define.getString("type")
                            // getFloatValue gives 0 for a missing min or max.
                            it.min = define.getFloatValue("min")
                            it.max = define.getFloatValue("max")
                            it.step = define.getString("step") ?: "1"
                        }
                    }
                    "enum", "bool" -> {
                        type = 1
                        // Each mapping key, e.g. "0" in {"0":"off"}, maps to its shown text as a
                        // string.
                        define.getJSONObject("mapping")?.forEach { (key, name) -> mapping[key] = name.toString() }
                    }
                    else -> return@mapNotNull null
                }
            }
        } ?: emptyList()
}
