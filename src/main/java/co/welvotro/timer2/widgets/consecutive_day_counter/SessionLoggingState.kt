/*
 * Enumerates how far the day's session logging has got, plus ranges of missed days, with
 * predicates that group those states.
 */
package co.welvotro.timer2.widgets.consecutive_day_counter

internal enum class SessionLoggingState {
    NO_SESSIONS_LOGGED,
    AWAITING_SESSION_BEFORE_3PM,
    AWAITING_SESSION_BETWEEN_3PM_AND_7PM,
    AWAITING_SESSION_AFTER_7PM,
    DAY_COMPLETE,
    MISSED_1_DAY,
    MISSED_2_TO_6_DAYS,
    MISSED_7_TO_29_DAYS,
    MISSED_30_PLUS_DAYS;

    /**
     * True for the 3PM–7PM and after-7PM awaiting states and for MISSED_1_DAY; NO_SESSIONS_LOGGED
     * and longer gaps return false.
     */
    fun isUrgentSessionLoggingReminderNeeded(): Boolean {
        return this == AWAITING_SESSION_BETWEEN_3PM_AND_7PM || this == AWAITING_SESSION_AFTER_7PM || this == MISSED_1_DAY
    }

    fun isAwaitingSessionBetween3PMand7PM(): Boolean {
        return this == AWAITING_SESSION_BETWEEN_3PM_AND_7PM
    }

    val didMissOneDay: Boolean
        get() = this == MISSED_1_DAY
}
