package co.welvotro.timer2.widgets.consecutive_day_counter

import android.content.Context
import co.welvotro.timer2.channels.models.ConsecutiveDay
import co.welvotro.timer2.channels.models.Session
import co.welvotro.timer2.channels.models.generateCurrentWeek
import co.welvotro.timer2.channels.models.generateSampleData
import co.welvotro.timer2.widgets.getSessionStatusMessage
import java.io.Serializable
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.time.temporal.TemporalAdjusters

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

internal fun ConsecutiveDayCounterModel.currentSessionLoggingState(): SessionLoggingState {
    val now = LocalDateTime.now()

    // A missing session or calendar day ends here, before either day list is read.
    recentlyPlayedSession?.localCalendarDay ?: return SessionLoggingState.NO_SESSIONS_LOGGED

    // 1. Check if user has logged a valid session for today
    val yearMonthDayRemovedConsecutiveDaysForCurrentWeek =
        consecutiveDaysForCurrentWeek.firstOrNull { it.isToday() && it.status }
    if (yearMonthDayRemovedConsecutiveDaysForCurrentWeek != null) {
        return SessionLoggingState.DAY_COMPLETE
    }

    // 2. Check if yesterday was missed while the day before it was logged
    //    (current week first, then the last seven days)
    var index = consecutiveDaysForCurrentWeek.indexOfFirst {
        it.isToday()
    }
    // Index is -1 when today is not in the week list; both look-backs are then negative and this
    // check is skipped.
    if (index - 1 >= 0 && index - 2 >= 0 &&
        !consecutiveDaysForCurrentWeek[index - 1].status &&
        consecutiveDaysForCurrentWeek[index - 2].status
    ) {
        return SessionLoggingState.MISSED_1_DAY
    }
    // Today in the first two slots of the week list, or absent from it, has no two earlier days
    // there, so the last seven days are checked the same way.
    if (index - 1 < 0 || index - 2 < 0) {
        val data = consecutiveDaysForLastSevenDays.reversed()
        index = data.indexOfFirst {
            it.isToday()
        }
        if (index - 1 >= 0 && index - 2 >= 0 &&
            !data[index - 1].status &&
            data[index - 2].status
        ) {
            return SessionLoggingState.MISSED_1_DAY
        }
    }

    // 3. Can't be in MISSED_1_DAY now since we checked previous day above

    // 4. Decide by the number of days since the last session
    val missedDays = numberOfDaysMissedSinceLastSession()
    return when {
        // Also reached for the zero returned on a missing or unparseable date, and for a last
        // session dated after today.
        missedDays < 2 -> {
            // 5. Fewer than 2 days missed, the state depends on the time of day
            when {
                now.hour < 15 -> SessionLoggingState.AWAITING_SESSION_BEFORE_3PM
                // Hours 15 to 18 cover 15:00 up to 18:59; from 19:00 on the else branch applies.
                now.hour in 15..18 -> SessionLoggingState.AWAITING_SESSION_BETWEEN_3PM_AND_7PM
                else -> SessionLoggingState.AWAITING_SESSION_AFTER_7PM
            }
        }

        missedDays >= 2 && missedDays < 7 -> {
            SessionLoggingState.MISSED_2_TO_6_DAYS
        }

        missedDays >= 7 && missedDays < 30 -> {
            SessionLoggingState.MISSED_7_TO_29_DAYS
        }

        missedDays >= 30 -> {
            SessionLoggingState.MISSED_30_PLUS_DAYS
        }

        else -> SessionLoggingState.MISSED_30_PLUS_DAYS
    }
}

fun ConsecutiveDayCounterModel.generateConsecutiveViewState(): ConsecutiveViewState {
    return generateViewState(
        LocalDateTime.now(),
        consecutiveDaysForCurrentWeek ?: emptyList(),
        numberOfConsecutiveDays
    )
}

fun generateViewState(
    now: LocalDateTime,
    consecutiveDaysForCurrentWeek: List<ConsecutiveDay>,
    numberOfConsecutiveDays: UInt
): ConsecutiveViewState {
    // Handle empty list case
    if (consecutiveDaysForCurrentWeek.isEmpty()) {
        return ConsecutiveViewState.NONE
    }

    val index = consecutiveDaysForCurrentWeek.indexOfFirst {
        val parsedDate = LocalDateTime.parse(it.timeString, DateTimeFormatter.ISO_LOCAL_DATE_TIME)
        parsedDate.toLocalDate() == LocalDate.now()
    }
    val todayCalendarDay =
        consecutiveDaysForCurrentWeek.firstOrNull {
            val parsedDate = LocalDateTime.parse(it.timeString, DateTimeFormatter.ISO_LOCAL_DATE_TIME)
            parsedDate.toLocalDate() == LocalDate.now()
        }?.status ?: false

    // These hold list indices, not statuses; they are negative when today is absent or near the
    // start of the list, hence the >= 0 guards.
    val yesterdayPRayerTimesStatus = index - 1
    val dayBeforeYesterdayPRayerTimesStatus = index - 2

    return when {
        // A zero streak wins over every other case, even when today is logged.
        numberOfConsecutiveDays == 0u -> ConsecutiveViewState.NONE
        todayCalendarDay -> ConsecutiveViewState.NORMAL
        yesterdayPRayerTimesStatus >= 0 &&
                consecutiveDaysForCurrentWeek[yesterdayPRayerTimesStatus].status -> {
            when {
                // The 7PM test must come first, since any time after 7PM is also after 3PM; 20:00
                // gives ERROR, 16:00 gives WARNING.
                isTimeAfter7PM(now) -> ConsecutiveViewState.ERROR
                isTimeAfter3PM(now) -> ConsecutiveViewState.WARNING
                else -> ConsecutiveViewState.NORMAL
            }
        }

        dayBeforeYesterdayPRayerTimesStatus >= 0 &&
                consecutiveDaysForCurrentWeek[dayBeforeYesterdayPRayerTimesStatus].status -> ConsecutiveViewState.QUESTION_MARK

        else -> ConsecutiveViewState.NONE
    }
}

/**
 * Returns true if the given time is after 7PM of its own day, false otherwise.
 * @return True if the given time is after 7PM, false otherwise.
 */
private fun isTimeAfter7PM(time: LocalDateTime): Boolean {
    // Strictly after, and the cutoff keeps the nanoseconds of time, so any moment within 19:00:00
    // gives false while 19:00:01 gives true.
    return time.isAfter(time.withHour(19).withMinute(0).withSecond(0))
}

/**
 * Returns true if the given time is after 3PM of its own day, false otherwise.
 * @return True if the given time is after 3PM, false otherwise.
 */
private fun isTimeAfter3PM(time: LocalDateTime): Boolean {
    // Same cutoff rule as isTimeAfter7PM, at 15:00:00.
    return time.isAfter(time.withHour(15).withMinute(0).withSecond(0))
}

/**
 * Generates a list of default ConsecutiveDay objects for the current week.
 * The days are sorted in order from Monday to Sunday.
 *
 * @return A list of default ConsecutiveDay objects for the current week.
 */
fun generateDefaultConsecutiveDaysData(): List<ConsecutiveDay> {
    val days = mutableListOf<ConsecutiveDay>()
    val today = LocalDate.now()

    // Get Monday of current week
    val monday = if (today.dayOfWeek == DayOfWeek.SUNDAY) {
        today.minusDays(6) // Sunday - go back 6 days to get Monday
    } else {
        today.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY))
    }

    // Seven entries, Monday to Sunday, all with status false.
    for (i in 0..6) {
        val day = monday.plus(i.toLong(), ChronoUnit.DAYS)
        val parsedDay = ConsecutiveDay(
            status = false,
            timeString = ConsecutiveDay.dateTimeFormatter.format(day)
        )
        days.add(parsedDay)
    }

    return days
}

/**
 * The days to show for the current week: the last seven days when yesterday was missed,
 * the current week when it contains today, otherwise a default Monday to Sunday week.
 */
val ConsecutiveDayCounterModel.consecutiveDaysListForCurrentWeek: List<ConsecutiveDay>
    get() {
        val todayProcessed =
            consecutiveDaysForCurrentWeek.find { it.isToday() }

        val yesterdayProcessed =
            consecutiveDaysForCurrentWeek.any {
                it.isYesterday()
            }

        val data = consecutiveDaysForLastSevenDays.reversed()

        val state = currentSessionLoggingState()

        // Takes precedence over the week list below, which would also match here since today is
        // present.
        if (todayProcessed != null &&
            !yesterdayProcessed &&
            state == SessionLoggingState.MISSED_1_DAY
        ) {
            return data
        }
        if (consecutiveDaysForCurrentWeek.isNotEmpty() &&
            todayProcessed != null
        ) {
            return consecutiveDaysForCurrentWeek
        }

        // Reached when the week list lacks today; the default week shows no logged days.
        return generateDefaultConsecutiveDaysData()
    }

val ConsecutiveDayCounterModel.totalConsecutiveDays: UInt
    get() {
        // The when is exhaustive over the enum, so a new state will not compile until it gets a
        // branch here. Gaps of two days or more and no sessions give 0.
        return when (currentSessionLoggingState()) {
            SessionLoggingState.AWAITING_SESSION_BEFORE_3PM -> {
                numberOfConsecutiveDays
            }

            SessionLoggingState.MISSED_1_DAY -> {
                previousDayConsecutiveSessionDays.toUInt()
            }

            SessionLoggingState.DAY_COMPLETE -> {
                numberOfConsecutiveDays
            }

            SessionLoggingState.AWAITING_SESSION_BETWEEN_3PM_AND_7PM -> {
                numberOfConsecutiveDays
            }

            SessionLoggingState.AWAITING_SESSION_AFTER_7PM -> {
                numberOfConsecutiveDays
            }

            SessionLoggingState.MISSED_2_TO_6_DAYS -> {
                0u
            }

            SessionLoggingState.MISSED_7_TO_29_DAYS -> {
                0u
            }

            SessionLoggingState.MISSED_30_PLUS_DAYS -> {
                0u
            }

            SessionLoggingState.NO_SESSIONS_LOGGED -> {
                0u
            }
        }
    }

/**
 * Parsing throws when timeString is not an ISO local date-time; the same parse runs in isYesterday
 * and generateViewState.
 */
fun ConsecutiveDay.isToday(): Boolean {
    val parsedDate = LocalDateTime.parse(timeString, DateTimeFormatter.ISO_LOCAL_DATE_TIME)
    return parsedDate.toLocalDate() == LocalDate.now()
}

fun ConsecutiveDay.isYesterday(): Boolean {
    val parsedDate = LocalDateTime.parse(timeString, DateTimeFormatter.ISO_LOCAL_DATE_TIME)
    return parsedDate.toLocalDate() == LocalDate.now().minusDays(1)
}

/**
 * Returns 0 for no session or an unparseable date, which currentSessionLoggingState treats like a
 * session today.
 */
fun ConsecutiveDayCounterModel.numberOfDaysMissedSinceLastSession(): Int {
    // Parse the localCalendarDay string and calculate how many days since then
    val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd")
    val localCalendarDay =
        recentlyPlayedSession?.localCalendarDay ?: return 0

    // Wrapped in try-catch in case of parsing issues
    val lastSessionLocalDate: LocalDate = try {
        LocalDate.parse(localCalendarDay, formatter)
    } catch (e: Exception) {
        return 0
    }

    val missedDays =
        ChronoUnit.DAYS.between(lastSessionLocalDate, LocalDate.now()).toInt()
    return missedDays
}

/**
 * Ensures that the given days contain at least one date from the current week (Monday-Sunday).
 * If they don't, the current week is generated instead.
 */
fun ensureCurrentWeek(consecutiveDays: List<ConsecutiveDay>?): List<ConsecutiveDay> {
    val today = LocalDate.now()
    val monday = today.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY))
    // On a Sunday nextOrSame returns today, so the range runs from the Monday six days back
    // through today.
    val sunday = today.with(TemporalAdjusters.nextOrSame(DayOfWeek.SUNDAY))

    return when {
        // If data is null or empty, generate the current week
        consecutiveDays.isNullOrEmpty() -> generateCurrentWeek()

        // If data contains any dates from current week (Monday-Sunday), use it as-is
        consecutiveDays.any { day ->
            val dayDate = day.time.toLocalDate()
            // One day inside the week keeps the whole list, including any days outside it.
            dayDate >= monday && dayDate <= sunday
        } -> consecutiveDays

        // If data doesn't contain any current week dates, generate the current week
        else -> generateCurrentWeek()
    }
}

/**
 * Returns the session status message for this model.
 */
internal fun ConsecutiveDayCounterModel.sessionStatusMessage(context: Context): String {
    return getSessionStatusMessage(context, this)
}
