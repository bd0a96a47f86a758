/*
 * Receives broadcasts for the medium intention widget and ties the widget's lifetime to scheduled
 * refreshes. When the first widget is placed, onEnabled logs the addition and hands
 * WidgetUpdateScheduler an intent carrying the SCHEDULED_UPDATE action. onDeleted logs each
 * removal and cancels with an identically built intent once noWidgetRemains reports true.
 * onReceive turns that action, or a clock, date or timezone change, into a call to
 * updateIntentionWidget, then passes the broadcast on to the Glance receiver.
 */
package co.welvotro.timer2.widgets.intention.medium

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

class IntentionMediumWidgetReceiver : GlanceAppWidgetReceiver() {

    /**
     * This getter builds a new IntentionMediumWidget on every access.
     */
    override val glanceAppWidget: GlanceAppWidget
        get() = IntentionMediumWidget()

    override fun onDeleted(context: Context, appWidgetIds: IntArray) {
        super.onDeleted(context, appWidgetIds)
        WidgetEventTracking.logWidgetRemoved(context, WidgetType.INTENTION, WidgetSize.MEDIUM)

        // Built with the same component and action as in onEnabled, so it matches the intent given
        // to scheduleIntentionUpdates.
        val intent = Intent(context, IntentionMediumWidgetReceiver::class.java)
            .setAction("co.welvotro.intention.SCHEDULED_UPDATE")
        // Cancelled only once no MEDIUM intention widget remains.
        if (context.noWidgetRemains(IntentionMediumWidgetReceiver::class.java, appWidgetIds)) {
            val scheduler = WidgetUpdateScheduler(context)
            scheduler.cancelExistingAlarms(intent)
        }
    }

    override fun onEnabled(context: Context?) {
        super.onEnabled(context)
        // With a null context, both the logging and the scheduling are skipped.
        context?.let {
            WidgetEventTracking.logWidgetAdded(context, WidgetType.INTENTION, WidgetSize.MEDIUM)

            val intent = Intent(context, IntentionMediumWidgetReceiver::class.java)
                .setAction("co.welvotro.intention.SCHEDULED_UPDATE")
            val scheduler = WidgetUpdateScheduler(context)

            scheduler.scheduleIntentionUpdates(intent)
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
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
        // Runs after the custom handling, so the standard widget broadcasts still reach onEnabled,
        // onDeleted and the Glance update path.
        super.onReceive(context, intent)
    }

}
