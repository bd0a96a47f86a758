/*
 * Coroutine helpers for app widgets: one hands content to the receiver found in the coroutine
 * context, the other calls update for each id found for a widget's class.
 */
@file:JvmName("WidgetCoroutines")

package unnamed

import android.content.Context
import androidx.glance.appwidget.d
import kotlin.coroutines.coroutineContext

suspend fun provideContent(content: WidgetContent): Nothing {
    // Fails with an error when the calling coroutine has no receiver in its context.
    val receiver = coroutineContext[ContentReceiverKeys.KEY]
        ?: error("provideContent requires a ContentReceiver and should only be called from GlanceAppWidget.provideGlance")
    (receiver as DefaultContentReceiver).provide(content)
}

suspend fun updateWidgets(widget: d, context: Context) {
    // Updates every placed instance of this widget's class
    val ids = WidgetIdProvider(context).getIds(widget.javaClass)
    for (id in ids) {
        widget.update(context, id)
    }
}
