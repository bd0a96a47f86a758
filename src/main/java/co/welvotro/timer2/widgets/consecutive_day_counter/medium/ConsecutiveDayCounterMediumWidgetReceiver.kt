/*
 * Receives the app widget broadcasts for the medium consecutive-day counter and hands rendering to
 * a Glance widget. When the first widget is added, it logs the event and schedules repeating
 * updates through an intent with a custom action. On deletion, it logs the removal and cancels
 * that schedule once no widget of this kind is left. Each scheduled broadcast, and each system
 * time or timezone change, refreshes the widget data before the normal Glance handling runs.
 */
package co.welvotro.timer2.widgets.consecutive_day_counter.medium

import android.content.Context
import android.content.Intent
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetReceiver
import co.welvotro.timer2.widgets.WidgetEventTracking
import co.welvotro.timer2.widgets.WidgetSize
import co.welvotro.timer2.widgets.WidgetType
import co.welvotro.timer2.widgets.noWidgetRemains
import co.welvotro.timer2.widgets.WidgetUpdateScheduler
import co.welvotro.timer2.widgets.updateConsecutiveDayWidget

class ConsecutiveDayCounterMediumWidgetReceiver : GlanceAppWidgetReceiver() {

    /**
     * A getter, so each access builds a new widget instance.
     */
    override val glanceAppWidget: GlanceAppWidget
        get() = ConsecutiveDayCounterMediumWidget()

    /**
     * The removal is logged once per onDeleted call, even when several widget ids are removed
     * together.
     */
    override fun onDeleted(context: Context, appWidgetIds: IntArray) {
        super.onDeleted(context, appWidgetIds)

        // Track widget removal
        WidgetEventTracking.logWidgetRemoved(
            context,
            WidgetType.CONSECUTIVE_DAY_COUNTER,
            WidgetSize.MEDIUM
        )

        // The target class and action here match the intent built in onEnabled, so both refer to
        // the same scheduled update.
        val widgetAlarmIntent = Intent(
            context,
            ConsecutiveDayCounterMediumWidgetReceiver::class.java
        ).setAction(
            "co.welvotro.consecutive.SCHEDULED_UPDATE"
        )

        // Cancelled only once no medium counter widget remains.
        if (context.noWidgetRemains(ConsecutiveDayCounterMediumWidgetReceiver::class.java, appWidgetIds)) {
            WidgetUpdateScheduler(context).cancelExistingAlarms(widgetAlarmIntent)
        }
    }

    /**
     * The context is nullable in this override, so nothing is logged or scheduled when it is null.
     */
    override fun onEnabled(context: Context?) {
        super.onEnabled(context)

        context?.let {
            // Track widget installation
            WidgetEventTracking.logWidgetAdded(it, WidgetType.CONSECUTIVE_DAY_COUNTER, WidgetSize.MEDIUM)

            val widgetAlarmIntent = Intent(
                context,
                ConsecutiveDayCounterMediumWidgetReceiver::class.java
            ).setAction(
                "co.welvotro.consecutive.SCHEDULED_UPDATE"
            )

            WidgetUpdateScheduler(it).scheduleUpdates(widgetAlarmIntent)
        }
    }

    /**
     * The scheduled action and clock changes trigger a refresh, because a day boundary may have
     * moved. Any other action skips the refresh.
     */
    override fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            "co.welvotro.consecutive.SCHEDULED_UPDATE",
            Intent.ACTION_TIMEZONE_CHANGED,
            Intent.ACTION_TIME_CHANGED -> {
                // The application context is used so the refresh does not depend on the
                // short-lived receiver context.
                context.applicationContext.updateConsecutiveDayWidget()
            }
        }

        // Called for every action, so Glance still dispatches its update, enable and delete
        // callbacks after any refresh.
        super.onReceive(context, intent)
    }
}
