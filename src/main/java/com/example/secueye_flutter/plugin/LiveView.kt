/*
 * The live picture of one camera as a Flutter platform view (view type "com.seculink/customView").
 * Dart creates it with the device's ProductId and DeviceName once initIotVideo has started the
 * device's P2P session. When XP2PEngine reports the session ready, the view plays the session's
 * local HTTP-FLV stream; a disconnect or the end of the stream stops it, and a later ready plays
 * again. ReplayView plays a recorded range the same way.
 */
package com.example.secueye_flutter.plugin

import android.content.Context
import android.view.View
import com.tencent.rtmp.TXLivePlayer
import com.tencent.rtmp.ui.TXCloudVideoView
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.platform.PlatformView

open class LiveView(
    context: Context,
    messenger: BinaryMessenger,
    viewId: Int,
    args: Map<String, Any>?,
) : PlatformView {

    private val productId = args?.get("ProductId") as? String ?: ""
    private val deviceName = args?.get("DeviceName") as? String ?: ""
    protected val videoView = TXCloudVideoView(context)
    private val player = TXLivePlayer(context)

    init {
        player.setPlayerView(videoView)
        player.setPlayListener { event, _ -> onPlayEvent(event) }
        XP2PEngine.addEventListener(productId, deviceName, this) { event ->
            when (event) {
                XP2PEngine.Event.DETECT_READY -> play()
                XP2PEngine.Event.DISCONNECT, XP2PEngine.Event.STREAM_END -> player.stopPlay(true)
            }
        }
    }

    /** The stream this view plays, after the session's local HTTP-FLV address. */
    protected open fun streamPath(): String = "ipc.flv?action=live&channel=0&quality=high"

    /** The player's events (TXLiveConstants), on the main thread. */
    protected open fun onPlayEvent(event: Int) {}

    private fun play() {
        val base = XP2PEngine.flvBaseUrl(productId, deviceName)
        // "" while the session has no local address; the next DETECT_READY tries again.
        if (base.isNotEmpty()) {
            player.startPlay(base + streamPath(), TXLivePlayer.PLAY_TYPE_LIVE_FLV)
        }
    }

    override fun getView(): View = videoView

    override fun dispose() {
        XP2PEngine.removeEventListener(productId, deviceName, this)
        player.stopPlay(true)
    }
}
