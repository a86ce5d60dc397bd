/*
 * Mirrors media3 player events onto the owning VideoPlayer. Buffering shows the loading view.
 * Ready marks the player Prepared, hides the loading view and, if a play was requested early,
 * starts playback and progress updates on the player's handler. Ended marks it Completed and stops
 * those updates. Errors are reported against the ad bean, and size changes are forwarded to the
 * size listener.
 */
package com.sy.adsdk.core.player

import android.view.View
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.VideoSize
import com.sy.adsdk.common.AdEventReporter
import com.sy.adsdk.common.AdLogger
import com.sy.adsdk.common.PlayerState
import com.sy.adsdk.common.VideoPlayer

internal class PlayerEventListener(val videoPlayer: VideoPlayer) :
    Player.Listener {

    override fun onPlaybackStateChanged(playbackState: Int) {
        super.onPlaybackStateChanged(playbackState)
        AdLogger.log("", "exo player onPlaybackStateChanged playbackState=$playbackState")
        when (playbackState) {
            Player.STATE_BUFFERING -> {
                videoPlayer.viewHolder?.views?.loadingView?.visibility = View.VISIBLE
            }

            Player.STATE_READY -> {
                try {
                    videoPlayer.updateState(PlayerState.Prepared)
                    videoPlayer.viewHolder?.views?.loadingView?.visibility = View.GONE
                    // The flag is cleared first, so a later READY, such as after rebuffering, does
                    // not start playback again.
                    if (videoPlayer.pendingPlay) {
                        videoPlayer.pendingPlay = false
                        // If exoPlayer is null here, the exception is caught below and the state
                        // stays Prepared.
                        videoPlayer.exoPlayer!!.play()
                        videoPlayer.updateState(PlayerState.Playing)
                        // This posting is undone by removeCallbacks when playback ends.
                        videoPlayer.handler.post(videoPlayer.progressRunnable)
                    }
                } catch (e: Throwable) {
                    AdLogger.log(e)//单独处理
                }
            }

            Player.STATE_ENDED -> {
                videoPlayer.updateState(PlayerState.Completed)
                videoPlayer.handler.removeCallbacks(videoPlayer.progressRunnable)
            }

            else -> {}
        }
    }

    override fun onPlayerError(error: PlaybackException) {
        super.onPlayerError(error)
        AdLogger.log("", "exo player onPlayerError error=$error")
        val holder = videoPlayer.viewHolder
        // Errors go unreported when no view holder is attached.
        if (holder != null) {
            AdEventReporter.reportError(
                holder.views.adBean, error.errorCode, error.errorCodeName
            )
        }
    }


    override fun onVideoSizeChanged(videoSize: VideoSize) {
        super.onVideoSizeChanged(videoSize)
        try {
            AdLogger.log(
                "",
                "exo player onVideoSizeChanged videoSize=${videoSize.width}_${videoSize.height}"
            )
            // Width and height are passed in pixels as reported by the player.
            videoPlayer.sizeListener?.onSizeChanged(videoSize.width, videoSize.height)
        } catch (e: Throwable) {
            AdLogger.log(e)//单独处理
        }

    }
}
