/*
 * Eight player states, whose ordinals follow declaration order.
 */
package co.welvotro.insightplayer.utils

enum class PlayerState {
    PLAYING,
    PAUSED,
    COMPLETED,
    STOPPED,
    RELEASED,
    BUFFERING,
    ERROR,
    IDLE,
}
