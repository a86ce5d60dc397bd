/*
 * Listens for the system's volume-changed broadcast and, for music-stream changes only, reads that
 * stream's current level from AudioManager and passes it to the listener. Nothing is reported
 * until registerReceiver runs, and each registerReceiver needs a matching unregisterReceiver,
 * since unregistering a receiver that is not registered throws.
 */
package com.tencent.iot.explorer.link.kitlink.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import android.os.Build

/** Reports the media volume each time the system changes it (volume keys, other apps). */
class VolumeChangeObserver(private val context: Context) {

    interface VolumeChangeListener {
        fun onVolumeChanged(volume: Int)
    }

    private val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    /**
     * While this is null, changes are dropped; it can be set or cleared at any time, even while
     * registered.
     */
    private var listener: VolumeChangeListener? = null

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Other streams are ignored, and so is a broadcast without the extra, which reads as
            // -1. The level is read anew from AudioManager, not taken from the intent.
            if (intent.getIntExtra(EXTRA_STREAM_TYPE, -1) == AudioManager.STREAM_MUSIC) {
                listener?.onVolumeChanged(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC))
            }
        }
    }

    fun setVolumeChangeListener(listener: VolumeChangeListener?) {
        this.listener = listener
    }

    fun registerReceiver() {
        // A system broadcast: exported, as Android 13+ wants it said.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, IntentFilter(VOLUME_CHANGED_ACTION), Context.RECEIVER_EXPORTED)
        } else {
            context.registerReceiver(receiver, IntentFilter(VOLUME_CHANGED_ACTION))
        }
    }

    fun unregisterReceiver() {
        context.unregisterReceiver(receiver)
    }

    private companion object {
        const val VOLUME_CHANGED_ACTION = "android.media.VOLUME_CHANGED_ACTION"
        const val EXTRA_STREAM_TYPE = "android.media.EXTRA_VOLUME_STREAM_TYPE"
    }
}
