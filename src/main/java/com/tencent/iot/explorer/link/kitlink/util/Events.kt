package com.tencent.iot.explorer.link.kitlink.util

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.tencent.iot.explorer.link.core.auth.entity.DeviceEntity

// The EventBus events the screens post to each other.

/** The family's device list changed (device added or bound): reload it. */
class RefreshBandDeviceList

/** The order or names of the devices changed: reload the list. */
class RefreshDeviceList

/** A device was deleted or unshared. */
class DeleteDevice

/** A device preview picture was saved: redraw the cards. */
class RefreshPicture

/** The shares of devices changed: reload the message pages. */
class RefreshShareDeviceList

/** The network connection changed. */
class NetWorkEvent

/** The devices the message pages choose from. */
class MsgDeviceList(val deviceEntityList: List<DeviceEntity>)

/** A share was accepted (true) or refused (false). */
class ShareList(@get:JvmName("getIsAcceptShare") val isAcceptShare: Boolean)

enum class EventType {
    /** The device's alarm sounds changed. */
    REFRESH_ALERT
}

class MyEvent(val TYPE: EventType, val data: Any?)

/** A device reported new property values: data is JSON text {"property": value or {"Value": v}}. */
class DeviceInfoUpdate(val payload: Payload) {
    class Payload(val deviceId: String, val data: String) {
        fun getValue(property: String): String? {
            val value = JSON.parseObject(data)?.get(property)
            return if (value is JSONObject) value.getString("Value") else value?.toString()
        }
    }
}
