/*
 * Orders devices so that those with a non-zero online value come before those whose online is 0.
 */
package com.tencent.iot.explorer.link.kitlink.fragment

import com.tencent.iot.explorer.link.core.auth.entity.DeviceEntity

import java.util.Comparator

class SortByOnlineComparator : Comparator<DeviceEntity> {
    override fun compare(o1: DeviceEntity, o2: DeviceEntity): Int {
        val offline1 = o1.online == 0
        val offline2 = o2.online == 0
        // compareValues ranks false below true, so an online device sorts first; two devices in
        // the same state compare equal.
        return compareValues(offline1, offline2)
    }
}
