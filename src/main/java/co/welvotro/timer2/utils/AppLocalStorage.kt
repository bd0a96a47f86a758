/*
 * Persists app and widget state as string values in a Preferences DataStore file and reads it back
 * with fallbacks. Companion setters fetch the shared instance and queue writes through safeEdit,
 * which runs each edit on an IO coroutine, so callers return before the write lands and a read
 * issued right after may still see the old value. Reads suspend, take one snapshot of the data
 * flow, and on failure log and return a default or null. Booleans and dates are kept as strings
 * and parsed on read.
 */
package co.welvotro.timer2.utils

import android.content.Context
import androidx.datastore.core.CorruptionException
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import co.welvotro.timer2.channels.models.ChallengeWidgetModel
import co.welvotro.timer2.channels.models.NewYearsResolutionWidgetModel
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import logging.AppLogger

/**
 * The delegate yields one DataStore per process for this file name, and getInstance wraps that
 * same store.
 */
private val Context.dataStore by preferencesDataStore(name = PreferenceKeys.FILE_NAME)

object PreferenceKeys {
    const val FILE_NAME = "app_local_storage"
}

class AppLocalStorage(private val dataStore: DataStore<Preferences>) {
    // Scope for async operations
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    companion object {
        @Volatile
        private var INSTANCE: AppLocalStorage? = null

        // Returns INSTANCE when already set; otherwise builds an instance over context.dataStore
        // while holding the companion lock and caches it in INSTANCE.
        fun getInstance(context: Context): AppLocalStorage {
            return INSTANCE ?: synchronized(this) {
                val instance = AppLocalStorage(context.dataStore)
                INSTANCE = instance
                instance
            }
        }

        // Static helper methods
        fun setWidgetChallenge(context: Context, value: String) {
            getInstance(context).safeEdit {
                it[stringPreferencesKey("widget_challenge")] = value
            }
        }

        fun setWidgetGoals(context: Context, value: String) {
            getInstance(context).safeEdit {
                it[stringPreferencesKey("widget_goals")] = value
            }
        }

        fun setTodayIntention(context: Context, value: String) {
            getInstance(context).safeEdit {
                it[stringPreferencesKey("today_intention")] = value
            }
        }

        fun saveIntention(context: Context, value: String?) {
            // The StringAction built from value and 3 is run by launchWithScope against the
            // MutablePreferences inside safeEdit.
            getInstance(context).launchWithScope(StringAction(value, 3))
        }

        fun setNewYearsWidgetShown(context: Context, value: Boolean) {
            getInstance(context).safeEdit {
                // Stored as the text "true" or "false", matching how the string-based boolean
                // reads below parse it.
                it[stringPreferencesKey("new_years_widget_shown")] = value.toString()
            }
        }

        fun setIsPotentiallyShowingChallengeTakeover(context: Context, value: Boolean) {
            getInstance(context).safeEdit {
                // Read back by getIsPotentiallyShowingChallengeTakeover, where a missing key
                // counts as "false".
                it[stringPreferencesKey("is_potentially_showing_challenge_takeover")] = value.toString()
            }
        }
    }

    // Applies the edit asynchronously
    fun safeEdit(action: (MutablePreferences) -> Unit) {
        // The SupervisorJob keeps one failed edit from cancelling the scope, so later edits still
        // run; exceptions are caught inside, so none reach the caller.
        scope.launch {
            try {
                dataStore.edit { preferences ->
                    action(preferences)
                }
            } catch (e: Exception) {
                AppLogger.logError(e, "Error writing to preferences")
                // On corruption, clear the stored preferences and apply the edit again
                if (e is CorruptionException) {
                    try {
                        dataStore.edit {
                            it.clear()
                            action(it)
                        }
                    } catch (e2: Exception) {
                        AppLogger.logError(e2, "Failed to clear and recreate preferences")
                    }
                }
            }
        }
    }

    // Applies one of the preference actions (StringAction, IntAction, DoubleAction) asynchronously
    fun launchWithScope(action: (Any?) -> Any?) {
        // The action's return value is ignored; only its changes to the preferences matter.
        safeEdit { action(it) }
    }

    // Read properties with defaults
    suspend fun <T> safeRead(key: Preferences.Key<T>, default: T): T {
        return try {
            // first() reads the current snapshot and stops collecting; an absent key yields
            // default.
            dataStore.data.first()[key] ?: default
        } catch (e: Exception) {
            AppLogger.logError(e, "Error reading preference: ${key.name}")
            default
        }
    }

    // Read nullable properties
    suspend fun <T> safeReadNullable(key: Preferences.Key<T>): T? {
        return try {
            dataStore.data.first()[key]
        } catch (e: Exception) {
            AppLogger.logError(e, "Error reading nullable preference: ${key.name}")
            null
        }
    }

    // Public read methods
    suspend fun getWidgetChallenge(): ChallengeWidgetModel? {
        // The outer try also covers exceptions thrown by convertStringToChallenge, which
        // safeReadNullable does not guard.
        return try {
            safeReadNullable(stringPreferencesKey("widget_challenge"))?.let {
                ChallengeWidgetModel.convertStringToChallenge(it)
            }
        } catch (e: Exception) {
            AppLogger.logError(e, "Error reading widget challenge")
            null
        }
    }

    suspend fun getNewYearsResolutionWidget(): NewYearsResolutionWidgetModel? {
        // Unlike getWidgetChallenge, an exception from the conversion is not caught here and
        // reaches the caller.
        return safeReadNullable(stringPreferencesKey("widget_new_years_resolution"))?.let {
            NewYearsResolutionWidgetModel.convertStringToNewYearsResolution(it)
        }
    }

    suspend fun getWidgetGoals(): String? {
        return safeReadNullable(stringPreferencesKey("widget_goals"))
    }

    suspend fun getTodayIntention(): String? {
        return safeReadNullable(stringPreferencesKey("today_intention"))
    }

    suspend fun getAppLastOpenedDate(): Date? {
        return try {
            val date = safeReadNullable(stringPreferencesKey("app_last_opened_date"))
            // The value is parsed as milliseconds since the epoch: "0" gives the epoch itself, an
            // empty string gives null, and non-numeric text throws NumberFormatException, which
            // the catch turns into null.
            if (date != null && date.isNotEmpty()) {
                Date(date.toLong())
            } else {
                null
            }
        } catch (e: Exception) {
            AppLogger.logError(e, "Error reading app last opened date")
            null
        }
    }

    suspend fun getIsPotentiallyShowingChallengeTakeover(): Boolean {
        // toBoolean is true only for "true" in any letter case; any other stored text gives false.
        return safeRead(stringPreferencesKey("is_potentially_showing_challenge_takeover"), "false").toBoolean()
    }

    suspend fun getT332ABTestVariant(): Boolean {
        return safeRead(stringPreferencesKey("t332_ab_test_variant"), "false").toBoolean()
    }
}
