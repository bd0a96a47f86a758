/*
 * Lists event kinds for duration, player state, remaining bells, bell name and extra time.
 */
package co.welvotro.insight_timer_prod_flutter.timer.utils

enum class EventType {
    DURATION_CHANGED,
    PLAYER_STATE_CHANGED,
    REMAINING_BELL_COUNT,
    UPDATE_BELL_NAME,
    UPDATE_EXTRA_TIME,
}
