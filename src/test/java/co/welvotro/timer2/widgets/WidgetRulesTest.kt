/*
 * Checks plain model rules without Android views: when an intention counts as completed today,
 * which days a weekday intention falls on, and how many missed days a consecutive-day streak
 * survives.
 */
package co.welvotro.timer2.widgets

import co.welvotro.timer2.channels.models.ConsecutiveDay
import co.welvotro.timer2.channels.models.Intention
import co.welvotro.timer2.channels.models.RepeatingIntentionType
import co.welvotro.timer2.channels.models.Session
import co.welvotro.timer2.widgets.consecutive_day_counter.ConsecutiveDayCounterModel
import co.welvotro.timer2.widgets.consecutive_day_counter.totalConsecutiveDays
import co.welvotro.timer2.widgets.intention.getUpcomingOccurrences
import co.welvotro.timer2.widgets.intention.isCompletedToday
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.LocalDateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class WidgetRulesTest {
    /**
     * Builds an intention of the given repeat type that starts at midnight of start, with an
     * optional completion time in epoch milliseconds and null in the other optional fields.
     */
    private fun intention(type: RepeatingIntentionType, start: LocalDate, completedAt: Long? = null) = Intention(
        "i1", "stretch", null, "intentions", type, null, null, null, null, null, null, null,
        "${start}T00:00:00.000000", null, null, null, null, null, null, completedAt,
    )

    @Test
    fun anIntentionCountsAsDoneOnTheDayItWasCompleted() {
        val daily = intention(RepeatingIntentionType.EveryDay, LocalDate.now().minusDays(3), System.currentTimeMillis())
        assertTrue(daily.isCompletedToday())
        assertFalse(intention(RepeatingIntentionType.EveryDay, LocalDate.now().minusDays(3)).isCompletedToday())
    }

    @Test
    fun weekdayIntentionsSkipWeekendsOverTheGivenSpan() {
        // Fourteen consecutive days always hold exactly ten weekdays, so the count of 10 expects
        // today plus 13 days ahead to be covered, whatever day the test runs.
        val occurrences = intention(RepeatingIntentionType.EveryWeekday, LocalDate.now()).getUpcomingOccurrences(daysAhead = 13)
        assertEquals(10, occurrences.size)
        assertTrue(occurrences.none { it.dayOfWeek == DayOfWeek.SATURDAY || it.dayOfWeek == DayOfWeek.SUNDAY })
    }

    @Test
    fun streakSurvivesOneMissedDayButResetsAfterTwo() {
        fun model(lastSession: LocalDate, days: List<ConsecutiveDay> = emptyList()) = ConsecutiveDayCounterModel(
            LocalDateTime.now(), 9u, days, Session(lastSession.toString()), days, 6,
        )
        val today = LocalDate.now()
        // The last three days, oldest first, with only the day two days ago flagged true.
        val lastThree = (2 downTo 0).map { ConsecutiveDay(it == 2, "${today.minusDays(it.toLong())}T00:00:00.000000") }
        // A last session two days ago leaves one missed day and the model's count of 6 stands;
        // three days ago leaves two missed days and the count drops to 0.
        assertEquals(6u, model(today.minusDays(2), lastThree).totalConsecutiveDays)
        assertEquals(0u, model(today.minusDays(3)).totalConsecutiveDays)
    }
}
