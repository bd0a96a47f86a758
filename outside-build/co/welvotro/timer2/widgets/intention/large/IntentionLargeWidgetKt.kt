/*
 * Builds sample intentions and renders IntentionLargeWidget's MyContent with them, so the large
 * layout can be previewed without live data. A headline intention with no id sits next to three
 * EveryDay entries that fill today's activity list.
 */
package co.welvotro.timer2.widgets.intention.large

import androidx.compose.runtime.Composable
import co.welvotro.timer2.channels.models.Intention
import co.welvotro.timer2.channels.models.IntentionGoalCategory
import co.welvotro.timer2.channels.models.IntentionGoalPracticeType
import co.welvotro.timer2.channels.models.RepeatingIntentionType
import co.welvotro.timer2.widgets.intention.IntentionWidgetState

@Composable
fun PreviewIntentionLargeWidget() {
    // The headline intention has a null id and no practice type, only a category, a title and a
    // status.
    val weeklyIntention = Intention(
        id = null,
        title = "be more present with family",
        goal_category = IntentionGoalCategory.INTENTIONS.value,
        repeating = RepeatingIntentionType.EveryDay,
        status = 1,
        created_at = "2022-10-10"
    )
    // This is the only sample with a practice type and a timer_id, so it is the one that carries
    // timer fields into the activity list.
    val dailyIntention1 = Intention(
        id = "goal-1",
        title = "Meditate for 10 minutes",
        goal_category = IntentionGoalCategory.PRACTICE.value,
        repeating = RepeatingIntentionType.EveryDay,
        status = 1,
        practice_type = IntentionGoalPracticeType.TIMER.value,
        timer_id = "meditation-1",
        created_at = "2022-10-10"
    )
    val dailyIntention2 = Intention(
        id = "goal-2",
        title = "Write in gratitude journal",
        goal_category = IntentionGoalCategory.GRATITUDE.value,
        repeating = RepeatingIntentionType.EveryDay,
        status = 1,
        created_at = "2022-10-10"
    )
    val dailyIntention3 = Intention(
        id = "goal-2",
        title = "Write in gratitude journal",
        goal_category = IntentionGoalCategory.GRATITUDE.value,
        repeating = RepeatingIntentionType.EveryDay,
        status = 1,
        created_at = "2022-10-10"
    )
    
    // Sets hasActiveActivities to true alongside a three-item activity list. Challenge, completion
    // status, copy and timestamp keep their defaults.
    IntentionLargeWidget().MyContent(
        IntentionWidgetState(
            intention = weeklyIntention, 
            shouldShowChallengeWidget = false,
            hasActiveActivities = true,
            todaysActivities = listOf(dailyIntention1, dailyIntention2, dailyIntention3)
        )
    )
}
