/*
 * Refreshes the small intention widget from the app's stored state. The extension reads the
 * current state from a new IntentionModelStore, suspends until its data flow emits the first
 * value, and passes that state with the optional pending intent to the updater. The updater's
 * success result is reported back over the Flutter method channel.
 */
package unnamed

import android.app.PendingIntent
import co.welvotro.timer2.LauncherActivity
import co.welvotro.timer2.widgets.intention.IntentionModelStore
import co.welvotro.timer2.widgets.intention.IntentionWidgetState
import co.welvotro.timer2.widgets.intention.small.IntentionSmallWidget
import co.welvotro.timer2.widgets.intention.small.IntentionSmallWidgetReceiver
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.flow.first
import java.util.Objects

suspend fun LauncherActivity.updateIntentionWidget(
    updater: WidgetUpdater,
    intent: PendingIntent?,
    result: MethodChannel.Result,
)
{
    val intentionModelStore: IntentionModelStore = IntentionModelStore(Objects.requireNonNull(this.applicationContext))
    val intentionWidgetState: IntentionWidgetState = intentionModelStore.data.first()
    val success = updater.updateWidget(
        IntentionSmallWidgetReceiver::class.java,
        IntentionSmallWidget(),
        intentionWidgetState,
        intent,
    )

    result.success(success)
}
