/*
 * Supplies Glance with widget state: each call returns a new IntentionModelStore for the context
 * without using fileKey, while getLocation maps the key to a file in the app's files directory.
 */
package co.welvotro.timer2.widgets.intention.large

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.glance.state.GlanceStateDefinition
import co.welvotro.timer2.widgets.intention.IntentionModelStore
import co.welvotro.timer2.widgets.intention.IntentionWidgetState
import java.io.File

class IntentionLargeWidgetStateDefinition : GlanceStateDefinition<IntentionWidgetState> {

    override suspend fun getDataStore(context: Context, fileKey: String): DataStore<IntentionWidgetState> {
        return IntentionModelStore(context)
    }

    override fun getLocation(context: Context, fileKey: String): File {
        return File(context.filesDir, fileKey)
    }
}
