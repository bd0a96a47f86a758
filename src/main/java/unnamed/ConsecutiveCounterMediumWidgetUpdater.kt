/*
 * Reads the current counter model from its DataStore and passes it to WidgetUpdater.updateWidget,
 * together with a new medium widget and its receiver class. The result then goes back over the
 * Flutter method channel. update suspends, so it must be called from a coroutine.
 */
package unnamed

import android.app.PendingIntent
import co.welvotro.timer2.LauncherActivity
import co.welvotro.timer2.widgets.consecutive_day_counter.ConsecutiveDayCounterModelDataStore
import co.welvotro.timer2.widgets.consecutive_day_counter.ConsecutiveDayCounterModel
import co.welvotro.timer2.widgets.consecutive_day_counter.medium.ConsecutiveDayCounterMediumWidget
import co.welvotro.timer2.widgets.consecutive_day_counter.medium.ConsecutiveDayCounterMediumWidgetReceiver
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.flow.first

/**
 * Asks the launcher to pin the ConsecutiveDayCounterMediumWidget,
 * previewed with the stored state.
 * Flutter receives updateWidget's return value as the call's result.
 */
class ConsecutiveCounterMediumWidgetUpdater(
    private val activity: LauncherActivity,
    private val manager: WidgetUpdater,
    private val pendingIntent: PendingIntent,
    private val result: MethodChannel.Result
) {
    suspend fun update() {
        // first() takes the stored value once and stops collecting, so later changes don't reach
        // this call.
        val model: ConsecutiveDayCounterModel =
            ConsecutiveDayCounterModelDataStore(activity.applicationContext).data.first()
        val widget = ConsecutiveDayCounterMediumWidget()
        val provider = ConsecutiveDayCounterMediumWidgetReceiver::class.java
        val completed = manager.updateWidget(provider, widget, model, pendingIntent)
        // The result is sent whatever updateWidget returned. An exception in the steps above
        // reaches the calling coroutine, and result is never answered.
        result.success(completed)
    }
}
