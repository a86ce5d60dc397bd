/*
 * Builds and refreshes the RemoteViews of the camera home-screen widgets in four layouts: default,
 * compact, controls and large. updateAppWidget works out the layout from the widget's provider
 * class, loads the device bound to the widget id and passes both to buildRemoteViews. That method
 * fills texts, preview image, colours and click targets in a fixed order, where later blocks
 * overwrite what earlier ones set. Taps become activity PendingIntents from clickIntent, or
 * background ones for track, push and drive. updatePush and updateTracking patch only the toggle
 * views of controls and large widgets through a partial update.
 */
package com.example.secueye_flutter.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.net.Uri
import android.view.View
import android.widget.RemoteViews
import com.example.secueye_flutter.MainActivity
import com.example.secueye_flutter.R

object CameraWidgetUpdater {
    /**
     * Action and extras that clickIntent puts on every launch intent; EXTRA_NEED_PICK is "1" only
     * for CLICK_PICK.
     */
    const val ACTION_WIDGET = "com.secueye.pro.action.CAMERA_WIDGET"
    const val EXTRA_FROM_WIDGET = "fromWidget"
    const val EXTRA_FORM_ID = "formId"
    const val EXTRA_CLICK = "widgetClick"
    const val EXTRA_NEED_PICK = "needPickDevice"
    const val CLICK_LIVE = "live"
    const val CLICK_PICK = "pick"

    /**
     * The flags are not exclusive: large implies the controls behaviour, and the blocks for
     * compact, controls and large run in that order, so the large block has the last word on the
     * status, title and pill.
     */
    fun buildRemoteViews(
        context: Context,
        appWidgetId: Int,
        device: CameraWidgetDevice?,
        compact: Boolean = false,
        controls: Boolean = false,
        large: Boolean = false
    ): RemoteViews {
        // Large widgets get the toggle tiles and preview tile of the controls layout, so every
        // controls step below also runs for large.
        val effectiveControls = controls || large
        val layout = when {
            large -> R.layout.camera_widget_large
            effectiveControls -> R.layout.camera_widget_controls
            compact -> R.layout.camera_widget_compact
            else -> R.layout.camera_widget
        }
        val views = RemoteViews(context.packageName, layout)
        // A null device and a device whose hasDevice is false both give the unbound UI; online
        // needs the exact string "1".
        val hasDevice = device?.hasDevice == true
        val online = hasDevice && device?.online == "1"
        if (hasDevice) {
            views.setTextViewText(R.id.widget_status, context.getString(R.string.camera_widget_change))
            views.setTextViewText(
                R.id.widget_title,
                device!!.aliasName.ifBlank { device.deviceName }
            )
            views.setTextViewText(
                R.id.widget_online_pill,
                context.getString(
                    if (compact || effectiveControls) {
                        if (device.online == "1") R.string.camera_widget_online else R.string.camera_widget_offline
                    } else {
                        R.string.camera_widget_online
                    }
                )
            )
        } else {
            views.setTextViewText(R.id.widget_status, context.getString(R.string.camera_widget_unbound))
            views.setTextViewText(
                R.id.widget_title,
                context.getString(if (compact) R.string.camera_widget_unbound else R.string.camera_widget_pick_hint)
            )
            views.setTextViewText(R.id.widget_online_pill, context.getString(R.string.camera_widget_select))
        }
        // Compact replaces most of the texts set above: unbound shows the empty panel and
        // add-device title, bound shows the pick button, gradient and a dot-prefixed online or
        // offline pill, green or grey.
        if (compact) {
            views.setViewVisibility(R.id.widget_compact_empty, if (hasDevice) View.GONE else View.VISIBLE)
            views.setViewVisibility(R.id.widget_left_pick, if (hasDevice) View.VISIBLE else View.GONE)
            views.setViewVisibility(R.id.widget_status, if (hasDevice) View.VISIBLE else View.GONE)
            views.setViewVisibility(R.id.widget_compact_gradient, if (hasDevice) View.VISIBLE else View.GONE)
            views.setTextViewText(
                R.id.widget_status,
                context.getString(if (hasDevice) R.string.camera_widget_change else R.string.camera_widget_select)
            )
            if (!hasDevice) {
                views.setTextViewText(R.id.widget_title, context.getString(R.string.camera_widget_add_device))
            }
            views.setViewVisibility(R.id.widget_online_pill, if (hasDevice) View.VISIBLE else View.GONE)
            views.setTextViewText(
                R.id.widget_online_pill,
                "● ${context.getString(if (online) R.string.camera_widget_online else R.string.camera_widget_offline)}"
            )
            views.setTextColor(
                R.id.widget_online_pill,
                if (online) Color.rgb(102, 227, 154) else Color.rgb(198, 204, 212)
            )
            views.setViewVisibility(
                R.id.widget_offline_scrim,
                if (hasDevice && !online) View.VISIBLE else View.GONE
            )
        }
        // Without a device no path is resolved, so the empty string skips decoding entirely.
        val previewPath = if (hasDevice) CameraWidgetStore.resolvePreviewPath(context, device!!) else ""
        var hasPreview = false
        // Controls layouts get the plain rounded placeholder tile first, so it stays visible when
        // the file is missing or cannot be decoded.
        if (effectiveControls) {
            views.setImageViewBitmap(R.id.widget_preview, controlsPreview(null, large))
        }
        if (previewPath.isNotBlank()) {
            // decodeFile yields null for a missing or unreadable file, which leaves hasPreview
            // false and the empty dot shown.
            BitmapFactory.decodeFile(previewPath)?.let {
                views.setImageViewBitmap(R.id.widget_preview, if (effectiveControls) controlsPreview(it, large) else it)
                views.setViewVisibility(R.id.widget_preview, View.VISIBLE)
                hasPreview = true
            }
        }
        // The default and compact layouts clear a stale image from a previous update by setting a
        // transparent resource.
        if (!hasPreview && !effectiveControls) {
            views.setImageViewResource(R.id.widget_preview, android.R.color.transparent)
        }
        views.setViewVisibility(R.id.widget_empty_dot, if (hasPreview) View.GONE else View.VISIBLE)
        views.setOnClickPendingIntent(R.id.widget_preview_wrap, clickIntent(context, appWidgetId, if (hasDevice) CLICK_LIVE else CLICK_PICK))
        views.setOnClickPendingIntent(R.id.widget_online_pill, clickIntent(context, appWidgetId, if (hasDevice) CLICK_LIVE else CLICK_PICK))
        // The left button opens live view only in compact or controls layouts with a bound device;
        // in the default layout it always asks to pick.
        views.setOnClickPendingIntent(
            R.id.widget_left_pick,
            clickIntent(context, appWidgetId, if ((compact || effectiveControls) && hasDevice) CLICK_LIVE else CLICK_PICK)
        )
        if (compact) {
            views.setOnClickPendingIntent(R.id.widget_compact_empty, clickIntent(context, appWidgetId, CLICK_PICK))
            views.setOnClickPendingIntent(R.id.widget_root, clickIntent(context, appWidgetId, if (hasDevice) CLICK_LIVE else CLICK_PICK))
            views.setOnClickPendingIntent(R.id.widget_status, clickIntent(context, appWidgetId, CLICK_PICK))
        }
        if (effectiveControls) {
            setActionIcons(views)
            // A missing tracking or push value becomes "", which setControlState shows as the bare
            // label in the off style.
            setControlState(views, R.id.widget_track, if (hasDevice) device?.tracking ?: "" else "")
            setControlState(views, R.id.widget_push, if (hasDevice) device?.push ?: "" else "")
            views.setTextColor(R.id.widget_online_pill, Color.WHITE)
            // The pill turns white on a dark background here; for large widgets the block further
            // down overrides both colour and background.
            views.setInt(R.id.widget_online_pill, "setBackgroundResource", if (hasDevice && !online) R.drawable.camera_widget_offline_pill_bg else R.drawable.camera_widget_pill_bg)
            views.setOnClickPendingIntent(R.id.widget_status, clickIntent(context, appWidgetId, CLICK_PICK))
            val actions = mapOf(
                R.id.widget_track to "track",
                R.id.widget_push to "push",
                R.id.widget_drive to "drive",
                R.id.widget_replay to "replay"
            )
            for ((id, action) in actions) {
                // Unbound widgets route every tile to the device picker and dim it to 0.45 alpha.
                // Bound widgets send track, push and drive to WidgetRepelReceiver, while replay
                // opens the app with the "replay" click.
                val targetAction = if (hasDevice) action else CLICK_PICK
                // Track, push and drive are handled in the background; other taps open the app
                views.setOnClickPendingIntent(
                    controlTileId(id),
                    if (hasDevice && action in listOf("track", "push", "drive")) {
                        WidgetRepelReceiver.pendingIntent(context, appWidgetId, action)
                    } else {
                        clickIntent(context, appWidgetId, targetAction)
                    }
                )
                views.setFloat(controlTileId(id), "setAlpha", if (hasDevice) 1f else 0.45f)
            }
        }
        if (large) {
            // Runs after the controls block so its transparent pill background and green or grey
            // dot text replace the white pill set there.
            views.setTextViewText(R.id.widget_status, context.getString(if (hasDevice) R.string.camera_widget_change else R.string.camera_widget_select))
            if (!hasDevice) {
                views.setTextViewText(R.id.widget_title, context.getString(R.string.camera_widget_add_device))
            }
            views.setViewVisibility(R.id.widget_online_pill, if (hasDevice) View.VISIBLE else View.GONE)
            views.setInt(R.id.widget_online_pill, "setBackgroundResource", android.R.color.transparent)
            views.setTextColor(R.id.widget_online_pill, if (online) Color.rgb(57,168,91) else Color.GRAY)
            views.setTextViewText(R.id.widget_online_pill, "● ${context.getString(if (online) R.string.camera_widget_online else R.string.camera_widget_offline)}")
        }
        return views
    }

    /**
     * Re-set on every build, including the partial updates, so both icons are carried in each
     * RemoteViews sent.
     */
    fun setActionIcons(views: RemoteViews) {
        views.setImageViewResource(R.id.widget_drive_icon, R.drawable.widget_live_drive)
        views.setImageViewResource(R.id.widget_replay_icon, R.drawable.widget_live_replay)
    }

    /**
     * Click handlers and alpha go on the surrounding tile, not the text view; any id other than
     * drive, push or track maps to the replay tile.
     */
    private fun controlTileId(id: Int): Int {
        return when (id) {
            R.id.widget_drive -> R.id.widget_drive_tile
            R.id.widget_push -> R.id.widget_push_tile
            R.id.widget_track -> R.id.widget_track_tile
            else -> R.id.widget_replay_tile
        }
    }

    /**
     * The layout is read back from the RemoteViews, so callers must build it on the layout that is
     * actually shown. "1" and "0" give a state text, and anything else gives none. Large layouts
     * keep the full label and write the state into a separate state view, while the others show a
     * short label with the state joined by a dot. With no state they show the plain label.
     */
    fun setControlState(views: RemoteViews, id: Int, value: String) {
        val isTrack = id == R.id.widget_track
        val isLarge = views.layoutId == R.layout.camera_widget_large
        val label = if (isTrack) "人形追踪" else "推送通知"
        val stateText = when (value) {
            "1" -> "开启"
            "0" -> "关闭"
            else -> ""
        }
        views.setTextViewText(
            id,
            if (isLarge || stateText.isEmpty()) {
                label
            } else {
                "${if (isTrack) "人形" else "推送"} · ${if (value == "1") "开" else "关"}"
            }
        )
        if (isLarge) {
            views.setTextViewText(if (isTrack) R.id.widget_track_state else R.id.widget_push_state, stateText)
        }
        // Only "1" counts as enabled, so an unknown value is drawn in the off style.
        styleControl(views, id, value == "1")
    }

    fun styleControl(views: RemoteViews, id: Int, enabled: Boolean) {
        val isLarge = views.layoutId == R.layout.camera_widget_large
        // In large layouts the active background goes on the round icon; in the others it goes on
        // the whole tile.
        views.setInt(
            if (isLarge) (if (id == R.id.widget_track) R.id.widget_track_icon else R.id.widget_push_icon) else controlTileId(id),
            "setBackgroundResource",
            if (isLarge) {
                if (enabled) R.drawable.camera_widget_circle_active_bg else R.drawable.camera_widget_circle_bg
            } else {
                if (enabled) R.drawable.camera_widget_control_active_bg else R.drawable.camera_widget_control_bg
            }
        )
        // White text is used only on the filled tile of an enabled non-large control; large labels
        // stay dark grey.
        views.setTextColor(id, if (enabled && !isLarge) Color.WHITE else Color.rgb(51,51,51))
        views.setImageViewResource(
            if (id == R.id.widget_track) R.id.widget_track_icon else R.id.widget_push_icon,
            if (id == R.id.widget_track) {
                if (enabled) R.drawable.widget_track_active else R.drawable.widget_track
            } else {
                if (enabled) R.drawable.widget_push_active else R.drawable.widget_push
            }
        )
    }

    fun updatePush(context: Context, appWidgetId: Int, value: String) {
        val manager = AppWidgetManager.getInstance(context)
        // Widgets whose provider is neither controls nor large, or whose info is gone, get no
        // update at all.
        controlLayout(manager, appWidgetId)?.let { layout ->
            val views = RemoteViews(context.packageName, layout).also { setActionIcons(it) }
            setControlState(views, R.id.widget_push, value)
            // Because this is a partial update, only the views set on this fresh RemoteViews
            // change and the rest of the widget stays as built by buildRemoteViews.
            manager.partiallyUpdateAppWidget(appWidgetId, views)
        }
    }

    fun updateTracking(context: Context, appWidgetId: Int, value: String) {
        val manager = AppWidgetManager.getInstance(context)
        controlLayout(manager, appWidgetId)?.let { layout ->
            val views = RemoteViews(context.packageName, layout).also { setActionIcons(it) }
            setControlState(views, R.id.widget_track, value)
            // Tracking updates also reset the feedback line: empty for large, the quick-action
            // label for controls.
            views.setTextViewText(
                R.id.widget_action_feedback,
                if (layout == R.layout.camera_widget_large) "" else "快捷操作"
            )
            manager.partiallyUpdateAppWidget(appWidgetId, views)
        }
    }

    /**
     * Identifies the layout by the provider class name: null covers the default and compact
     * providers and ids with no widget info.
     */
    fun controlLayout(manager: AppWidgetManager, appWidgetId: Int): Int? {
        val name = manager.getAppWidgetInfo(appWidgetId)?.provider?.className
        return when (name) {
            CameraWidgetControlsProvider::class.java.name -> R.layout.camera_widget_controls
            CameraWidgetLargeProvider::class.java.name -> R.layout.camera_widget_large
            else -> null
        }
    }

    fun updateAppWidget(context: Context, appWidgetId: Int) {
        val formId = appWidgetId.toString()
        // The widget id as a string is the key of the stored binding, the same formId that
        // clickIntent sends to the activity.
        val device = CameraWidgetStore.loadFormBinding(context, formId)
        val appWidgetManager = AppWidgetManager.getInstance(context)
        val compact = appWidgetManager.getAppWidgetInfo(appWidgetId)?.provider?.className ==
            CameraWidgetCompactProvider::class.java.name
        val large = appWidgetManager.getAppWidgetInfo(appWidgetId)?.provider?.className ==
            CameraWidgetLargeProvider::class.java.name
        // Compact and large each compare the provider class directly, while controls is true for
        // both the controls and large providers, matching effectiveControls.
        val controls = controlLayout(appWidgetManager, appWidgetId) != null
        appWidgetManager.updateAppWidget(appWidgetId, buildRemoteViews(context, appWidgetId, device, compact, controls, large))
    }

    // Draws the preview as a rounded 640x360 tile, center-cropping the source to 16:9
    private fun controlsPreview(source: Bitmap?, large: Boolean = false): Bitmap {
        // Both placeholder and preview use the same fixed 640x360 bitmap, so the tile looks the
        // same size whatever the source resolution.
        val bitmap = Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val rect = RectF(0f, 0f, 640f, 360f)
        val path = Path().apply { addRoundRect(rect, 24f, 24f, Path.Direction.CW) }
        canvas.clipPath(path)
        canvas.drawColor(if (large) Color.rgb(234, 244, 255) else Color.rgb(231, 231, 233))
        source?.let {
            // Integer division keeps the largest centred 16:9 area. For a 1000x1000 source, outW =
            // min(1000, 1777) = 1000 and outH = min(1000, 562) = 562. top = 219, so rows 219 to
            // 781 are stretched onto the tile.
            val outW = minOf(it.width, it.height * 16 / 9)
            val outH = minOf(it.height, it.width * 9 / 16)
            val left = (it.width - outW) / 2
            val top = (it.height - outH) / 2
            val src = Rect(left, top, left + outW, top + outH)
            canvas.drawBitmap(it, src, rect, Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG))
        }
        return bitmap
    }

    // The request code keeps pick and live intents of each widget apart
    private fun clickIntent(
        context: Context,
        appWidgetId: Int,
        click: String
    ): PendingIntent {
        val formId = appWidgetId.toString()
        val intent = Intent(context, MainActivity::class.java).apply {
            action = ACTION_WIDGET
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                Intent.FLAG_ACTIVITY_CLEAR_TOP or
                Intent.FLAG_ACTIVITY_SINGLE_TOP
            // The URI carries the form id, click and a timestamp. Because the data is part of
            // intent matching, each build gives a distinct intent even when the request code
            // repeats.
            data = Uri.parse("secueye://camera_widget/$formId/$click?t=${System.currentTimeMillis()}")
            putExtra(EXTRA_FROM_WIDGET, "1")
            putExtra(EXTRA_FORM_ID, formId)
            putExtra(EXTRA_CLICK, click)
            putExtra(EXTRA_NEED_PICK, if (click == CLICK_PICK) "1" else "0")
        }
        // The request code is id × 10 + 1 for pick and + 2 for every other click; for widget 7
        // that is 71 and 72. FLAG_UPDATE_CURRENT replaces the extras of an existing match.
        return PendingIntent.getActivity(
            context,
            appWidgetId * 10 + if (click == CLICK_PICK) 1 else 2,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }
}
