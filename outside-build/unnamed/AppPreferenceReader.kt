/*
 * Reads single values from a preference store: each accessor takes the first emission of the
 * store's data and looks up one key. Failures are logged and replaced by null or a default. A
 * coroutine scope is also kept for launching blocks tied to this reader.
 */
package unnamed

import co.welvotro.timer2.channels.models.ChallengeWidgetModel
import java.util.Date

class AppPreferenceReader(@JvmField val dataStore: PreferenceStore) {

    @JvmField
    val scope = ScopeFactory.create(DefaultDispatcher.shared.plus(MainDispatchers.newJob()))

    fun launchWithScope(block: Function1<*, *>) {
        val task = ScopedTask(this, block, null, 5)
        CoroutineLauncher.launch(scope, null, null, task, 3)
    }

    suspend fun readWidgetChallenge(): ChallengeWidgetModel? {
        return try {
            val json = readNullablePreference(PreferencesKey("widget_challenge")) as String?
            json?.let { ChallengeWidgetModel.Companion.convertStringToChallenge(it) }
        } catch (ex: Exception) {
            Logger2.logError(ex, "Error reading widget challenge")
            null
        }
    }

    suspend fun readAppLastOpenedDate(): Date? {
        return try {
            val timestamp = readNullablePreference(PreferencesKey("app_last_opened_date")) as String?
            if (timestamp.isNullOrEmpty()) null else Date(timestamp.toLong())
        } catch (ex: Exception) {
            Logger2.logError(ex, "Error reading app last opened date")
            null
        }
    }

    suspend fun readBackgroundChallengePending(): Boolean {
        val value = readPreference(
            PreferencesKey("is_potentially_showing_challenge_takeover"),
            "false" as Any
        ) as String?
        return java.lang.Boolean.parseBoolean(value)
    }

    suspend fun readWidgetGoals(): String? {
        return readNullablePreference(PreferencesKey("widget_goals")) as String?
    }

    suspend fun readTodayIntention(): String? {
        return readNullablePreference(PreferencesKey("today_intention")) as String?
    }

    suspend fun readPreference(key: PreferencesKey, default: Any?): Any? {
        return try {
            // Only the first emitted snapshot is read, so the result reflects the store at call
            // time; an absent entry falls back to default.
            FlowOps.first(dataStore.data).let { prefs -> (prefs as PreferenceSnapshot).get(key) ?: default }
        } catch (ex: Exception) {
            Logger2.logError(ex, "Error reading preference: ${key.name}")
            default
        }
    }

    suspend fun readNullablePreference(key: PreferencesKey): Any? {
        return try {
            FlowOps.first(dataStore.data).let { prefs -> (prefs as PreferenceSnapshot).get(key) }
        } catch (ex: Exception) {
            Logger2.logError(ex, "Error reading nullable preference: ${key.name}")
            null
        }
    }

    companion object {
        @JvmField
        @Volatile
        var instance: AppPreferenceReader? = null
        @JvmField
        val delegate: PreferencesDataStoreDelegate = PreferencesDataStoreDelegate(9)
    }
}
