package co.welvotro.timer2.widgets.consecutive_day_counter

import co.welvotro.timer2.channels.models.ConsecutiveDay
import co.welvotro.timer2.channels.models.Session
import java.io.Serializable
import java.time.LocalDateTime

/**
 * The challenge fields default to empty. The title and id are nullable, but the widget composables
 * need non-null strings.
 */
data class ConsecutiveDayCounterModel(
    val date: LocalDateTime,
    val numberOfConsecutiveDays: UInt,
    val consecutiveDaysForCurrentWeek: List<ConsecutiveDay>,
    val recentlyPlayedSession: Session?,
    val consecutiveDaysForLastSevenDays: List<ConsecutiveDay>,
    val previousDayConsecutiveSessionDays: Int,
    // Challenge widget data
    val shouldShowChallengeWidget: Boolean = false,
    val challengeTitle: String? = null,
    val challengeId: String? = null
) : Serializable
