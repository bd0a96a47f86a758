/*
 * Pins the small consecutive-day widget with the same steps as the medium one. It loads the stored
 * model once, passes it with a new small widget and its receiver class to WidgetUpdater, and
 * answers the Flutter call with the returned value. Being suspend, update runs inside a coroutine.
 */
package unnamed

import android.app.PendingIntent
import co.welvotro.timer2.LauncherActivity
import co.welvotro.timer2.widgets.consecutive_day_counter.ConsecutiveDayCounterModelDataStore
import co.welvotro.timer2.widgets.consecutive_day_counter.ConsecutiveDayCounterModel
import co.welvotro.timer2.widgets.consecutive_day_counter.small.ConsecutiveDayCounterSmallWidget
import co.welvotro.timer2.widgets.consecutive_day_counter.small.ConsecutiveDayCounterSmallWidgetReceiver
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.flow.first

/**
 * Asks the launcher to pin the ConsecutiveDayCounterSmallWidget,
 * previewed with the stored state.
 * Flutter receives updateWidget's return value as the call's result.
 */
class ConsecutiveCounterSmallWidgetUpdater(
    private val activity: LauncherActivity,
    private val manager: WidgetUpdater,
    private val pendingIntent: PendingIntent,
    private val result: MethodChannel.Result
) {
    suspend fun update() {
        // Reading the DataStore can suspend; first() ends collection after the current value.
        val model: ConsecutiveDayCounterModel =
            ConsecutiveDayCounterModelDataStore(activity.applicationContext).data.first()
        val widget = ConsecutiveDayCounterSmallWidget()
        val provider = ConsecutiveDayCounterSmallWidgetReceiver::class.java
        val completed = manager.updateWidget(provider, widget, model, pendingIntent)
        // Reached only if the calls above didn't throw; otherwise the method channel result stays
        // unanswered.
        result.success(completed)
    }
}
