/*
 * Applies the speed held in the shared IntRef; the finally clears the changing flag even if the
 * switch throws or is cancelled.
 */
package com.tencent.iot.explorer.link.kitlink.fragment

import kotlin.jvm.internal.Ref

/**
 * setListener 中切换播放倍速，完成后清除切换中标志
 */
internal class PlaybackSpeedChangeAction(
    private val fragment: VideoRTCPlaybackFragment,
    private val nextSpeed: Ref.IntRef,
) {
    suspend operator fun invoke() {
        try {
            fragment.speedPlayBack(nextSpeed.element)
        } finally {
            fragment.isChangingPlaybackSpeed = false
        }
    }
}
