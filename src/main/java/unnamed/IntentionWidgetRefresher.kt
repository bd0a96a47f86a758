/*
 * Reads the current intention widget state from its data store, taking only the first emitted
 * value, and asks the widget updater to redraw the large intention widget with it and the pending
 * intent. The updater's returned value goes back to the Flutter caller as the method channel
 * result.
 */
package unnamed

import android.app.PendingIntent
import co.welvotro.timer2.LauncherActivity
import co.welvotro.timer2.widgets.intention.IntentionModelStore
import co.welvotro.timer2.widgets.intention.IntentionWidgetState
import co.welvotro.timer2.widgets.intention.large.IntentionLargeWidget
import co.welvotro.timer2.widgets.intention.large.IntentionLargeWidgetReceiver
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.flow.first

class IntentionWidgetRefresher(
    private val activity: LauncherActivity,
    private val manager: WidgetUpdater,
    private val pendingIntent: PendingIntent,
    private val result: MethodChannel.Result
) {
    suspend fun refresh() {
        val dataStore = IntentionModelStore(activity.applicationContext)
        val model: IntentionWidgetState? = dataStore.data.first()
        val widget = IntentionLargeWidget()
        val provider = IntentionLargeWidgetReceiver::class.java
        val completed = manager.updateWidget(provider, widget, model, pendingIntent)
        result.success(completed)
    }
}
