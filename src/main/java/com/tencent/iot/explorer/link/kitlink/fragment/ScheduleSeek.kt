/*
 * Sends a delayed seek command for the current playback generation, then restarts the time and
 * progress refresh.
 */
package com.tencent.iot.explorer.link.kitlink.fragment

import com.tencent.iot.explorer.link.Command
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal suspend fun VideoLocalPlaybackFragment.scheduleSeek(scope: CoroutineScope, generation: Int, offset: Long) {
    if (generation != playbackGeneration || playbackCompleted) {
        return
    }
    // A zero or negative offset skips the seek command and only restarts refresh.
    if (offset <= 0L) {
        startJobRereshTimeAndProgress()
        return
    }
    delay(50L)
    // The generation is checked again after the delay because a new playback may have started in
    // the meantime.
    if (generation != playbackGeneration || playbackCompleted) {
        return
    }
    scope.launch(Dispatchers.Main) {
        // The offset is multiplied by 1000 before sending, so 12 becomes 12000.
        val cmd = Command.seekLocalVideo2(selectedVideoIndex, offset * 1000)
        sendCmd("$productId/$deviceName", cmd)
    }
    startJobRereshTimeAndProgress()
}
