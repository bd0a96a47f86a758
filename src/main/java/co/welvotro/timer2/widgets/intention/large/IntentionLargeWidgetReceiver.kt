/*
 * Connects the large intention widget to the system. Glance renders IntentionLargeWidget.
 * onEnabled logs the addition and schedules repeating SCHEDULED_UPDATE broadcasts aimed back at
 * this receiver. onDeleted logs the removal and cancels those broadcasts once no large widget
 * remains. onReceive refreshes the widget for that action and for time, timezone and date changes.
 * Both scheduling and cancelling build the intent with the same component and action string.
 */
package co.welvotro.timer2.widgets.intention.large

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

class IntentionLargeWidgetReceiver : GlanceAppWidgetReceiver() {
    override val glanceAppWidget: GlanceAppWidget = IntentionLargeWidget()

    /**
     * Logs exactly one removal per call, however many ids appWidgetIds holds.
     */
    override fun onDeleted(context: Context, appWidgetIds: IntArray) {
        super.onDeleted(context, appWidgetIds)
        
        // Track widget removal analytics
        WidgetEventTracking.logWidgetRemoved(context, WidgetType.INTENTION, WidgetSize.LARGE)
        
        // Cancel scheduled updates once no LARGE intention widget remains
        val intent = Intent(context, IntentionLargeWidgetReceiver::class.java).apply {
            action = "co.welvotro.intention.SCHEDULED_UPDATE"
        }
        // Passes the ids being deleted to noWidgetRemains. Alarms are cancelled only when it
        // returns true, so they stay scheduled for any other large widgets.
        if (context.noWidgetRemains(IntentionLargeWidgetReceiver::class.java, appWidgetIds)) {
            WidgetUpdateScheduler(context).cancelExistingAlarms(intent)
        }
    }

    /**
     * The context is nullable here, so both logging and scheduling are skipped when it is null.
     */
    override fun onEnabled(context: Context?) {
        super.onEnabled(context)
        
        context?.let { ctx ->
            // Track widget addition analytics
            WidgetEventTracking.logWidgetAdded(ctx, WidgetType.INTENTION, WidgetSize.LARGE)
            
            // Schedule updates for LARGE intention widget
            val intent = Intent(ctx, IntentionLargeWidgetReceiver::class.java).apply {
                action = "co.welvotro.intention.SCHEDULED_UPDATE"
            }
            WidgetUpdateScheduler(ctx).scheduleIntentionUpdates(intent)
        }
    }
    
    /**
     * All four handled actions do the same thing: refresh through the application context. Other
     * actions skip that step. The super.onReceive call afterwards lets the base receiver dispatch
     * standard widget broadcasts to onEnabled and onDeleted above.
     */
    override fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            "co.welvotro.intention.SCHEDULED_UPDATE" -> {
                // Handle scheduled update
                context.applicationContext.updateIntentionWidget()
            }
            "android.intent.action.TIMEZONE_CHANGED" -> {
                // Handle timezone changes
                context.applicationContext.updateIntentionWidget()
            }
            "android.intent.action.TIME_SET" -> {
                // Handle manual time changes
                context.applicationContext.updateIntentionWidget()
            }
            "android.intent.action.DATE_CHANGED" -> {
                // Handle date changes
                context.applicationContext.updateIntentionWidget()
            }
        }
        // Always call super to maintain standard widget behavior
        super.onReceive(context, intent)
    }
}
