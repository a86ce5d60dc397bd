/*
 * Orders devices by the index their deviceId maps to in idToIndex, so indexes 0, 1 and 2 give that
 * order.
 */
package com.tencent.iot.explorer.link.kitlink.fragment

import com.tencent.iot.explorer.link.core.auth.entity.DeviceEntity

import java.util.Comparator

class SortByReferenceComparator(private val idToIndex: Map<String, Int>): Comparator<DeviceEntity> {

    override fun compare(o1: DeviceEntity, o2: DeviceEntity): Int {
        // A deviceId missing from the map yields null, which compareValues places before every
        // index.
        return compareValues(idToIndex[o1.deviceId], idToIndex[o2.deviceId])
    }

}
