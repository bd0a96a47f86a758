/*
 * Handles broadcasts for the small intention widget and mirrors the medium receiver, with SMALL in
 * its tracking calls. onEnabled runs for the first placed instance: it logs the addition and
 * schedules updates through WidgetUpdateScheduler with a SCHEDULED_UPDATE intent aimed at this
 * class. onDeleted logs the removal and cancels using an equal intent, but only once
 * noWidgetRemains reports true for the deleted ids. Scheduled ticks and system time, date or
 * timezone changes all refresh through updateIntentionWidget on the application context.
 */
package co.welvotro.timer2.widgets.intention.small

import android.content.Context
import android.content.Intent
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetReceiver
import co.welvotro.timer2.widgets.WidgetEventTracking
import co.welvotro.timer2.widgets.WidgetSize
import co.welvotro.timer2.widgets.WidgetType
import co.welvotro.timer2.widgets.noWidgetRemains
import co.welvotro.timer2.widgets.WidgetUpdateScheduler
import co.welvotro.timer2.widgets.updateIntentionWidget

class IntentionSmallWidgetReceiver : GlanceAppWidgetReceiver() {

    /**
     * Each read of this property returns a fresh IntentionSmallWidget.
     */
    override val glanceAppWidget: GlanceAppWidget
        get() = IntentionSmallWidget()

    override fun onDeleted(context: Context, appWidgetIds: IntArray) {
        super.onDeleted(context, appWidgetIds)
        WidgetEventTracking.logWidgetRemoved(context, WidgetType.INTENTION, WidgetSize.SMALL)

        // Component and action match the intent built in onEnabled, so scheduling and cancelling
        // refer to the same intent.
        val intent = Intent(context, IntentionSmallWidgetReceiver::class.java)
            .setAction("co.welvotro.intention.SCHEDULED_UPDATE")
        // Cancelled only once no SMALL intention widget remains.
        if (context.noWidgetRemains(IntentionSmallWidgetReceiver::class.java, appWidgetIds)) {
            val scheduler = WidgetUpdateScheduler(context)
            scheduler.cancelExistingAlarms(intent)
        }
    }

    override fun onEnabled(context: Context?) {
        super.onEnabled(context)
        // If the context is null, nothing is logged or scheduled.
        context?.let {
            WidgetEventTracking.logWidgetAdded(context, WidgetType.INTENTION, WidgetSize.SMALL)

            val intent = Intent(context, IntentionSmallWidgetReceiver::class.java)
                .setAction("co.welvotro.intention.SCHEDULED_UPDATE")
            val scheduler = WidgetUpdateScheduler(context)

            scheduler.scheduleIntentionUpdates(intent)
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        // The three system actions are handled the same way as the scheduled tick, so a clock,
        // date or zone shift refreshes the widget at once.
        when (intent.action) {
            "co.welvotro.intention.SCHEDULED_UPDATE" -> {
                context.applicationContext.updateIntentionWidget()
            }
            Intent.ACTION_TIMEZONE_CHANGED -> {
                context.applicationContext.updateIntentionWidget()
            }
            Intent.ACTION_TIME_CHANGED -> {
                context.applicationContext.updateIntentionWidget()
            }
            Intent.ACTION_DATE_CHANGED -> {
                context.applicationContext.updateIntentionWidget()
            }
        }
        // Called last, so the library still dispatches the standard widget broadcasts to
        // onEnabled, onDeleted and its own update handling.
        super.onReceive(context, intent)
    }

}
