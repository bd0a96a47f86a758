/*
 * Wraps one Boolean and a kind selector as a one-argument function. Kinds 0 and 1 store the flag
 * as the string "true" or "false" in a MutablePreferences, and kinds 2 and 3 return a value built
 * from the passed state and the flag. Every other kind hides a semantics node, but only when the
 * flag is false. Each branch casts its argument, so an argument of the wrong type throws
 * ClassCastException.
 */
package co.welvotro.timer2.utils

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.invisibleToUser
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.PreferencesKeys

import com.stripe.android.financialconnections.navigation.topappbar.TopAppBarState
import com.stripe.android.paymentsheet.ui.PrimaryButton

class FlagAction(val flag: Boolean, val kind: Int) : (Any?) -> Any? {
    override fun invoke(o: Any?): Any? {
        when (kind) {
            0 -> {
                (o as MutablePreferences).apply {
                    this[PreferencesKeys.stringKey("is_potentially_showing_challenge_takeover")] = flag.toString()
                }
                return Unit
            }
            1 -> {
                (o as MutablePreferences).apply {
                    this[PreferencesKeys.stringKey("t332_ab_test_variant")] = flag.toString()
                }
                return Unit
            }
            2 -> {
                return TopAppBarState.a(o as TopAppBarState, false, false, false, flag, null, false, 447)
            }
            3 -> {
                // A null UIState passes through as null, so the flag is applied only to a present
                // state.
                return (o as PrimaryButton.UIState?)?.let { PrimaryButton.UIState.a(it, flag) }
            }
            else -> {
                val receiver = o as SemanticsPropertyReceiver
                if (!flag) receiver.invisibleToUser()
                return Unit
            }
        }
    }
}
