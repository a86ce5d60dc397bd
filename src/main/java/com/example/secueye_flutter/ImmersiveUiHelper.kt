/*
 * Switches an activity window between fullscreen and normal display for embedded camera UIs. One
 * call sets whether content fits inside the system bars, sets the display cutout mode on Android P
 * and later, and hides or shows the status and navigation bars. On Android R and later it uses
 * WindowInsetsController; on older versions it uses window flags and systemUiVisibility bits.
 */
package com.example.secueye_flutter

import android.app.Activity
import android.os.Build
import android.view.View
import android.view.Window
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.view.WindowManager
import androidx.core.view.WindowCompat

/**
 * Fullscreen helper for activities that embed camera UIs.
 *
 * With [apply] and showSystemBars = false the status & nav bars are hidden;
 * with true they are shown again.
 */
object ImmersiveUiHelper {

    fun apply(activity: Activity, showSystemBars: Boolean) {
        val w: Window = activity.window
        // Content draws behind the system bars only when they are hidden; when the bars are shown,
        // the content fits inside them.
        WindowCompat.setDecorFitsSystemWindows(w, showSystemBars)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            w.attributes = w.attributes.also {
                // Short-edges mode lets fullscreen content extend into the cutout area along the
                // short edges.
                it.layoutInDisplayCutoutMode = if (!showSystemBars) {
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                } else {
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT
                }
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // If no controller is returned, bar visibility stays unchanged.
            w.insetsController?.let { ctrl ->
                if (!showSystemBars) {
                    ctrl.hide(WindowInsets.Type.statusBars() or WindowInsets.Type.navigationBars())
                    // A swipe shows the bars for a moment, and they then hide again without
                    // further calls.
                    ctrl.systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
                } else {
                    ctrl.show(WindowInsets.Type.statusBars() or WindowInsets.Type.navigationBars())
                }
            }
        } else {
            @Suppress("DEPRECATION")
            if (!showSystemBars) {
                w.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                w.decorView.systemUiVisibility = (
                    View.SYSTEM_UI_FLAG_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                )
            } else {
                w.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                // This replaces every immersive and layout bit set in the branch above.
                w.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
            }
        }
    }
}
