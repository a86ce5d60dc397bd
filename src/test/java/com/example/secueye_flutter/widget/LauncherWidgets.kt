package com.example.secueye_flutter.widget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.ComponentName
import android.os.Handler
import android.os.Looper
import android.widget.RemoteViews
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowAppWidgetManager

/**
 * Robolectric's widget host as a launcher: it knows the provider of each widget it made and
 * applies partial updates (Robolectric has no widget service and drops them).
 */
@Implements(AppWidgetManager::class)
class LauncherWidgets : ShadowAppWidgetManager() {
    @Implementation
    override fun getAppWidgetInfo(appWidgetId: Int): AppWidgetProviderInfo? = super.getAppWidgetInfo(appWidgetId)
        ?: getAppWidgetProviderFor(appWidgetId)?.let { AppWidgetProviderInfo().apply { provider = ComponentName(RuntimeEnvironment.getApplication(), it.javaClass) } }

    @Implementation
    protected fun partiallyUpdateAppWidget(appWidgetId: Int, views: RemoteViews) {
        Handler(Looper.getMainLooper()).post { views.reapply(RuntimeEnvironment.getApplication(), getViewFor(appWidgetId)) }
    }
}
