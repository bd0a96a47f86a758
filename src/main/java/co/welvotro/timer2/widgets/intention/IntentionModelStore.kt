/*
 * Builds the intention widget's state fresh from local storage and helper objects each time `data`
 * is collected, emitting exactly one `IntentionWidgetState` stamped with the current time.
 * `updateData` collects that single emission and hands it to the transform. Reading can also clear
 * a stale stored intention, so collecting has a side effect.
 */
package co.welvotro.timer2.widgets.intention

import android.content.Context
import androidx.datastore.core.DataStore
import co.welvotro.timer2.channels.models.Intention
import co.welvotro.timer2.channels.models.IntentionWidgetModel
import co.welvotro.timer2.utils.AppLocalStorage
import co.welvotro.timer2.widgets.challenge.ChallengeWidgetHelper
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow

/**
 * Nothing is cached, so every collector sees state recomputed at the moment it collects.
 */
class IntentionModelStore(private val context: Context) : DataStore<IntentionWidgetState> {
    override val data: Flow<IntentionWidgetState>
        get() = flow {
            val intentionJson = AppLocalStorage.getInstance(context).getTodayIntention()
            var intention: Intention
            // Null and empty JSON both fall back to an empty intention.
            if (intentionJson.isNullOrEmpty()) {
                intention = createEmptyIntention()
            } else {
                intention = IntentionWidgetModel.convertStringToIntention(intentionJson)
                // Clearing happens inside the read, so the next collection finds no stored
                // intention at all.
                if (!intention.isScheduledForToday()) {
                    // The stored intention no longer applies to today, so it is cleared
                    AppLocalStorage.saveIntention(context, null)
                    intention = createEmptyIntention()
                }
            }
            val hasChallenge = ChallengeWidgetHelper.shouldDisplayChallengeWidget(context)
            val challengeTitle = if (hasChallenge)
                // Title and id are fetched in separate guarded calls, so one failing leaves the
                // other intact and `shouldShowChallengeWidget` stays true.
                try {
                    ChallengeWidgetHelper.getChallengeTitle(context)
                } catch (e: Exception) {
                    null
                }
            else
                null
            val challengeId = if (hasChallenge)
                try {
                    ChallengeWidgetHelper.getChallengeId(context)
                } catch (e: Exception) {
                    null
                }
            else
                null
            // Destructuring is positional; the helper's component order decides which value lands
            // where, e.g. the third one becomes `showNoActivitiesButton`.
            val (nudgeActivities, hasNudgeActivity, hasActivity, userActivityStats) =
                getActivitiesDataFromHelper(context)
            val primaryIntentionCopy = try {
                IntentionWidgetHelper.getPrimaryIntentionCopy(context)
            } catch (e: Exception) {
                null
            }
            emit(
                IntentionWidgetState(
                    intention = intention,
                    shouldShowChallengeWidget = hasChallenge,
                    challengeTitle = challengeTitle,
                    challengeId = challengeId,
                    hasActiveActivities = hasNudgeActivity,
                    todaysActivities = nudgeActivities,
                    showNoActivitiesButton = hasActivity,
                    todaysCompletionStatus = userActivityStats,
                    primaryIntentionCopy = primaryIntentionCopy,
                    updateTimestamp = System.currentTimeMillis()
                )
            )
        }

    override suspend fun updateData(transform: suspend (t: IntentionWidgetState) -> IntentionWidgetState): IntentionWidgetState {
        // `first()` reruns every read above; the transformed result is returned to the caller but
        // not stored by this class.
        val currentData = this.data.first()
        return transform(currentData)
    }
}
