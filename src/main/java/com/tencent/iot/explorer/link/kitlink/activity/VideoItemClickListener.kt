/*
 * An action list click listener whose video item handler does nothing.
 */
package com.tencent.iot.explorer.link.kitlink.activity

import com.tencent.iot.explorer.link.kitlink.adapter.ActionListAdapter

internal class VideoItemClickListener : ActionListAdapter.OnItemClicked {
    override fun onItemVideoClicked(pos: Int) {
    }

}
