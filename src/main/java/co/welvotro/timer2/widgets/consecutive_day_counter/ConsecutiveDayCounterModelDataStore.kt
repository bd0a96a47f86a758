/*
 * Builds a ConsecutiveDayCounterModel for the consecutive-day widget from values kept in app
 * preferences, on demand rather than from a cached copy. Each collection of data reads the stored
 * widget string, the current day count and the challenge state, then emits one model stamped with
 * the current time. updateData reads that model once, applies the caller's transform and hands
 * back the result, so any later read of data rebuilds from storage again.
 */
package co.welvotro.timer2.widgets.consecutive_day_counter

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import co.welvotro.timer2.channels.models.ConsecutiveDayWidgetModel
import co.welvotro.timer2.channels.models.generateSampleData
import co.welvotro.timer2.utils.AppLocalStorage
import co.welvotro.timer2.widgets.challenge.ChallengeWidgetHelper
import java.time.LocalDateTime
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow

class ConsecutiveDayCounterModelDataStore(
    private val context: Context
) : DataStore<ConsecutiveDayCounterModel> {

    /**
     * The getter returns a new cold flow on each access, and each collection re-reads storage and
     * emits exactly one model before completing.
     */
    override val data: Flow<ConsecutiveDayCounterModel>
        get() = flow {
            // Load existing widget data, falling back to sample data when nothing is stored
            var widgetData = generateSampleData()

            val storedString = AppLocalStorage.getInstance(context)
                .safeReadNullable(stringPreferencesKey("consecutive_day_widget_data"))
            // An empty stored string is treated like a missing one, so the sample data is kept.
            if (!storedString.isNullOrEmpty()) {
                widgetData = ConsecutiveDayWidgetModel.convertStringToWidgetConsecutiveDaysData(storedString)
            }

            // Get current consecutive days
            val consecutiveDays = AppLocalStorage.getInstance(context)
                .safeRead(intPreferencesKey("current_consecutive_day"), 0)

            // Check if challenge widget should be displayed
            val shouldDisplayChallengeWidget = ChallengeWidgetHelper.shouldDisplayChallengeWidget(context)

            // Title and id are fetched separately, so a failure fetching one leaves only that
            // value null while the other can still be set.
            val (challengeTitle, challengeId) = if (shouldDisplayChallengeWidget) {
                Pair(
                    try { ChallengeWidgetHelper.getChallengeTitle(context) } catch (e: Exception) { null },
                    try { ChallengeWidgetHelper.getChallengeId(context) } catch (e: Exception) { null }
                )
            } else {
                Pair(null, null)
            }

            // Nullable fields from the stored data fall back to an empty list and 0.
            val currentModel = ConsecutiveDayCounterModel(
                LocalDateTime.now(),
                consecutiveDays.toUInt(), // Real consecutive days from app
                ensureCurrentWeek(widgetData.consecutiveDays), // Use the day-by-day data
                widgetData.recentlyPlayedSession,
                widgetData.consecutiveDaysForLastSevenDays ?: emptyList(),
                widgetData.previousDayConsecutiveSessionDays ?: 0,
                shouldDisplayChallengeWidget,
                challengeTitle,
                challengeId
            )

            emit(currentModel)
        }

    override suspend fun updateData(transform: suspend (t: ConsecutiveDayCounterModel) -> ConsecutiveDayCounterModel): ConsecutiveDayCounterModel {
        // first() collects the single emitted model, so this reflects storage at the moment of the
        // call.
        val currentData = data.first()
        val updatedData = transform(currentData)

        // The transformed model is returned without being persisted
        return updatedData
    }
}
