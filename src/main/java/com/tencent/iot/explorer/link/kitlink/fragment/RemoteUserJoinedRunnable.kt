/*
 * When a remote user joins, binds that user's video to the playback texture view and starts
 * playback muted.
 */
package com.tencent.iot.explorer.link.kitlink.fragment

import android.util.Log
import android.widget.LinearLayout
import com.tencent.iot.explorer.link.R
import com.tencent.iot.explorer.link.mvp.view.MyGlTextureView
import io.agora.rtc2.video.VideoCanvas

internal class RemoteUserJoinedRunnable(
    private val fragment: VideoRTCPlaybackFragment,
    private val uid: Int,
) : Runnable {
    override fun run() {
        Log.e(fragment.TAG, String.format("远端用户加入 uid=%d", uid))

        // agoraEngine and the fragment view must be non-null here, or the !! throws.
        fragment.agoraEngine!!.setupRemoteVideo(
            VideoCanvas(
                fragment.view!!.findViewById<MyGlTextureView>(R.id.rtc_local_palayback_video0),
                2, uid
            )
        )

        // The sound flag, the listener button state and zero playback volume are set together so
        // the UI matches the muted audio.
        fragment.isSoundOn = false
        fragment.view!!.findViewById<LinearLayout>(R.id.rtc_ll_listener).isSelected = fragment.isSoundOn
        fragment.agoraEngine?.adjustPlaybackSignalVolume(0)
        Log.e(fragment.tag, "默认静音播放")
    }
}
