/*
 * Wraps a nullable string and a kind selector as a function. Kinds 0 through 5 write the string to
 * a MutablePreferences under a fixed key and return Unit. Any other kind loads the string as UTF-8
 * HTML into a WebView with no base URL. The kinds differ in how they handle null.
 */
package co.welvotro.timer2.utils

import android.webkit.WebView

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.stringPreferencesKey


class StringAction(val value: String?, val kind: Int) : (Any?) -> Any? {
    override fun invoke(o: Any?): Any? {
        when (kind) {
            0 -> {
                (o as MutablePreferences).apply {
                    // A null value throws NullPointerException through !!, and kinds 2, 5 and the
                    // WebView branch do the same.
                    this[stringPreferencesKey("t354_ab_test_variant")] = value!!
                }
                return Unit
            }
            1 -> {
                (o as MutablePreferences).apply {
                    // A null value removes widget_goals instead of writing it, so the stored entry
                    // disappears.
                    value?.let {
                        this[stringPreferencesKey("widget_goals")] = it
                    } ?: remove(stringPreferencesKey("widget_goals"))
                }
                return Unit
            }
            2 -> {
                (o as MutablePreferences).apply {
                    this[stringPreferencesKey("consecutive_day_widget_data")] = value!!
                }
                return Unit
            }
            3 -> {
                (o as MutablePreferences).apply {
                    // Null is stored as an empty string, so the key stays present, and kind 4 does
                    // the same.
                    this[stringPreferencesKey("today_intention")] = value ?: ""
                }
                return Unit
            }
            4 -> {
                (o as MutablePreferences).apply {
                    this[stringPreferencesKey("widget_challenge")] = value ?: ""
                }
                return Unit
            }
            5 -> {
                (o as MutablePreferences).apply {
                    this[stringPreferencesKey("t355_ab_test_variant")] = value!!
                }
                return Unit
            }
            else -> {
                (o as WebView).loadDataWithBaseURL(null, value!!, "text/html", "UTF-8", null)
                return Unit
            }
        }
    }
}
