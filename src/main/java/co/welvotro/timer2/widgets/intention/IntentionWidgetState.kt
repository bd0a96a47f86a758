/*
 * Holds everything the intention widget draws: the headline intention, optional challenge and
 * re-engagement flags, and today's activities with completion counts. Because it is Serializable,
 * serializing it also needs every Intention it holds to be serializable.
 */
package co.welvotro.timer2.widgets.intention

import co.welvotro.timer2.channels.models.Intention
import java.io.Serializable

data class IntentionWidgetState(
    val intention: Intention,
    val shouldShowChallengeWidget: Boolean = false,
    val challengeTitle: String? = null,
    val challengeId: String? = null,
    // Activities-specific state
    val hasActiveActivities: Boolean = false,
    val todaysActivities: List<Intention> = emptyList(),
    val showNoActivitiesButton: Boolean = false,
    val todaysCompletionStatus: Pair<Int, Int>? = null,
    val primaryIntentionCopy: String? = null,
    val shouldShowReEngagementWidget: Boolean = false,
    val updateTimestamp: Long = 0
): Serializable
