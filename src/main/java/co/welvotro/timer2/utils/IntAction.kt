/*
 * Wraps one Int and a kind selector as a function. Kind 0 writes the value as
 * total_sessions_duration and kind 1 as current_consecutive_day in a MutablePreferences, each
 * returning Unit. Any other kind replaces whatever Int it gets with the fixed value.
 */
package co.welvotro.timer2.utils

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.intPreferencesKey

class IntAction(val value: Int, val kind: Int) : (Any?) -> Any? {
    override fun invoke(o: Any?): Any? {
        when (kind) {
            0 -> {
                (o as MutablePreferences).apply {
                    this[intPreferencesKey("total_sessions_duration")] = value
                }
                return Unit
            }
            1 -> {
                (o as MutablePreferences).apply {
                    this[intPreferencesKey("current_consecutive_day")] = value
                }
                return Unit
            }
            else -> {
                // A null or non-Int argument throws ClassCastException here, before the value is
                // returned.
                o as Int
                return value
            }
        }
    }
}
