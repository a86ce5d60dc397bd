/*
 * The camera home-screen widget (default size); the compact, controls and large providers extend
 * it. It keeps CameraWidgetStore's form list in step with the widgets the launcher holds and draws
 * each of them with CameraWidgetUpdater.
 */
package com.example.secueye_flutter.widget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context

open class CameraWidgetProvider : AppWidgetProvider() {
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        val known = CameraWidgetStore.loadFormIds(context)
        appWidgetIds.forEach { id ->
            // A new widget joins the list unbound; a listed one keeps its device.
            if (id.toString() !in known) CameraWidgetStore.registerFormId(context, id.toString())
            CameraWidgetUpdater.updateAppWidget(context, id)
        }
    }

    override fun onDeleted(context: Context, appWidgetIds: IntArray) {
        appWidgetIds.forEach { CameraWidgetStore.unbindForm(context, it.toString()) }
    }
}
