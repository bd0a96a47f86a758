/*
 * Receiver for the small consecutive-day counter widget. It supplies the Glance widget, logs add
 * and remove events, and manages scheduled updates keyed to the custom action
 * "co.welvotro.consecutive.SCHEDULED_UPDATE". onEnabled schedules updates with an intent aimed at
 * this receiver. onDeleted cancels them with an identical intent once no instance remains.
 * onReceive refreshes the widget for that action and for system time or timezone changes, then
 * hands every broadcast to the Glance base class. The action string has to match in all three
 * places for scheduling, cancelling and refreshing to line up.
 */
package co.welvotro.timer2.widgets.consecutive_day_counter.small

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

class ConsecutiveDayCounterSmallWidgetReceiver : GlanceAppWidgetReceiver() {
    /**
     * The getter builds a new widget object on each access.
     */
    override val glanceAppWidget: GlanceAppWidget
        get() = ConsecutiveDayCounterSmallWidget()

    override fun onDeleted(
        context: Context,
        appWidgetIds: IntArray,
    ) {
        // The base cleanup runs first, so it happens even when the early return below skips the
        // cancellation.
        super.onDeleted(context, appWidgetIds)
        // A removal is logged on every delete call, even while other instances of the widget
        // remain.
        WidgetEventTracking.logWidgetRemoved(context, WidgetType.CONSECUTIVE_DAY_COUNTER, WidgetSize.SMALL)
        // Cancel scheduled updates once no small counter widget remains.
        if (!context.noWidgetRemains(ConsecutiveDayCounterSmallWidgetReceiver::class.java, appWidgetIds)) return
        // Built the same way as in onEnabled, with the same component and action, so the
        // cancellation targets the intent that was scheduled there.
        val scheduledUpdateIntent =
            Intent(context, ConsecutiveDayCounterSmallWidgetReceiver::class.java)
                .setAction("co.welvotro.consecutive.SCHEDULED_UPDATE")
        WidgetUpdateScheduler(context).cancelExistingAlarms(scheduledUpdateIntent)
    }

    /**
     * The context is nullable in this override; a null context skips both the logging and the
     * scheduling.
     */
    override fun onEnabled(context: Context?) {
        super.onEnabled(context)
        context?.let {
            WidgetEventTracking.logWidgetAdded(it, WidgetType.CONSECUTIVE_DAY_COUNTER, WidgetSize.SMALL)
            // Start scheduled updates
            val scheduledUpdateIntent =
                Intent(it, ConsecutiveDayCounterSmallWidgetReceiver::class.java)
                    .setAction("co.welvotro.consecutive.SCHEDULED_UPDATE")
            WidgetUpdateScheduler(it).scheduleUpdates(scheduledUpdateIntent)
        }
    }

    override fun onReceive(
        context: Context,
        intent: Intent,
    ) {
        // allow update for these intents
        when (intent.action) {
            "co.welvotro.consecutive.SCHEDULED_UPDATE",
            Intent.ACTION_TIMEZONE_CHANGED,
            Intent.ACTION_TIME_CHANGED,
            -> {
                // The refresh runs on the application context rather than on the receiver's
                // context.
                val application = context.applicationContext

                application.updateConsecutiveDayWidget()
            }
        }

        // This is called whatever the action, so the standard widget broadcasts still reach the
        // Glance base class after any refresh.
        super.onReceive(context, intent)
    }
}
