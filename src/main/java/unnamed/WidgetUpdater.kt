package unnamed

import android.app.PendingIntent
import android.content.Context
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.GlanceAppWidgetReceiver

/**
 * Asks the launcher to pin a Glance widget, with the widget drawn in the given state as its
 * preview. The pending intent is sent when the widget has been pinned.
 */
class WidgetUpdater(private val context: Context) {
    suspend fun <T : GlanceAppWidgetReceiver> updateWidget(
        receiver: Class<T>,
        widget: GlanceAppWidget,
        state: Any?,
        pendingIntent: PendingIntent?,
    ): Boolean = GlanceAppWidgetManager(context).requestPinGlanceAppWidget(receiver, widget, state, pendingIntent)
}
