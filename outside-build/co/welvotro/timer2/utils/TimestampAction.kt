/*
 * Applies one stored Long to the receiver handed to invoke. Kind 0 and any kind other than 1 or 2
 * write it into a MutablePreferences. Kinds 1 and 2 reuse its bits as a Compose color for a circle
 * drawn on a DrawScope. A receiver of the wrong type makes the cast throw ClassCastException.
 */
package co.welvotro.timer2.utils

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.longKey
import preferences.WidgetPreferenceKeys

// Shared body of several small lambdas; [kind] selects which one runs.
class TimestampAction(
    private val timestamp: Long,
    private val kind: Int
) : Function1<Any?, Any?> {
    override fun invoke(target: Any?): Any? {
        val timestamp = this.timestamp
        when (kind) {
            // The key is built here from its name rather than taken from WidgetPreferenceKeys.
            0 -> {
                (target as MutablePreferences).set(
                    key = longKey("widget_update_timestamp"),
                    value = timestamp
                )
                return Unit
            }

            // Color(ULong) reads its argument as packed color bits, so the Long must already hold
            // them.
            1 -> {
                (target as DrawScope).drawCircle(
                    color = Color(timestamp.toULong()),
                )
                return Unit
            }

            2 -> {
                (target as DrawScope).drawCircle(
                    color = Color(timestamp.toULong()),
                )
                return Unit
            }

            else -> {
                (target as MutablePreferences).set(
                    key = WidgetPreferenceKeys.LAST_RENDER_TIMESTAMP,
                    value = timestamp
                )
                // This branch returns null where the others return Unit.
                return null
            }
        }
    }
}
