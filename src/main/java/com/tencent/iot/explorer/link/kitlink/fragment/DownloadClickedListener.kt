/*
 * Receives the download click for a list position and takes no action, so downloading from the
 * local playback list does nothing.
 */
package com.tencent.iot.explorer.link.kitlink.fragment

import com.tencent.iot.explorer.link.kitlink.adapter.LocalPlaybackListAdapter

/**
 * 本地回放下载点击：当前空实现
 */
internal class DownloadClickedListener : LocalPlaybackListAdapter.OnDownloadClickedListener {
    override fun onItemDownloadClicked(pos: Int) {
        // 空实现
    }
}
