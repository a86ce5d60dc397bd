/*
 * Item click listener for the action list whose video click handler does nothing.
 */
package com.tencent.iot.explorer.link.kitlink.activity

import com.tencent.iot.explorer.link.kitlink.adapter.ActionListAdapter

class ItemVideoClickListener: ActionListAdapter.OnItemClicked {
    override fun onItemVideoClicked(pos: Int) {
    }
}
