/*
 * Runs in a coroutine. update suspends to read the stored state, builds a fresh widget, and hands
 * the receiver class, widget, state and pending intent to WidgetUpdater; whatever that returns is
 * the one answer sent back on the method channel.
 */
package unnamed

import android.app.PendingIntent
import co.welvotro.timer2.LauncherActivity
import co.welvotro.timer2.widgets.intention.IntentionModelStore
import co.welvotro.timer2.widgets.intention.IntentionWidgetState
import co.welvotro.timer2.widgets.intention.medium.IntentionMediumWidget
import co.welvotro.timer2.widgets.intention.medium.IntentionMediumWidgetReceiver
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.flow.first

/**
 * Asks the launcher to pin the IntentionMediumWidget,
 * previewed with the stored state.
 * Flutter receives updateWidget's return value as the call's result.
 */
class IntentionMediumWidgetUpdater(
    private val activity: LauncherActivity,
    private val manager: WidgetUpdater,
    private val pendingIntent: PendingIntent,
    private val result: MethodChannel.Result
) {
    suspend fun update() {
        // first() waits for the store's first emission, takes that one snapshot and then stops
        // collecting.
        val model: IntentionWidgetState = IntentionModelStore(activity.applicationContext).data.first()
        val widget = IntentionMediumWidget()
        val provider = IntentionMediumWidgetReceiver::class.java
        val completed = manager.updateWidget(provider, widget, model, pendingIntent)
        result.success(completed)
    }
}
