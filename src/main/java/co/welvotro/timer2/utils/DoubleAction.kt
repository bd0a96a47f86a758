/*
 * When invoked, stores the fixed total time as a Double under today_total_time in the
 * MutablePreferences it is given, and returns Unit.
 */
package co.welvotro.timer2.utils

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.doublePreferencesKey

class DoubleAction(val totalTime: Double) : (Any?) -> Any? {
  override fun invoke(o: Any?) {
    (o as MutablePreferences).apply {
      this[doublePreferencesKey("today_total_time")] = totalTime
    }
  }
}
