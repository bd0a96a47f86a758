/*
 * Lists the player states and actions, from completion and pause through discard, finishing and
 * extra time.
 */
package co.welvotro.insight_timer_prod_flutter.timer.utils

enum class PlayerState {
    COMPLETED, PLAY_PAUSED, DISCARD, FINISH, FINISH_ALL, ADD_EXTRA_TIME
}
