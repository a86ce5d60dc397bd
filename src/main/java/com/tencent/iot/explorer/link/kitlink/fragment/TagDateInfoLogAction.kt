/*
 * Logs at debug level, under the fragment's TAG, that the month date query for timeStr and channel
 * was sent.
 */
package com.tencent.iot.explorer.link.kitlink.fragment

import android.util.Log

/**
 * requestTagDateInfo 中发送成功后的日志
 */
internal class TagDateInfoLogAction(
    private val fragment: VideoRTCPlaybackFragment,
    private val timeStr: String,
    private val channel: Int,
) : () -> Unit {
    override fun invoke() {
        Log.d(
            fragment.TAG,
            "月录像日期查询已发送: $timeStr channel=$channel"
        )
    }
}
