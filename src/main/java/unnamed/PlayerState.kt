/*
 * Six singleton states form a closed set, so a when over PlayerState can be exhaustive.
 */
package unnamed

/** The old player's state. */
sealed class PlayerState {
    object Idle : PlayerState()
    object Loading : PlayerState()
    object Started : PlayerState()
    object Playing : PlayerState()
    object Paused : PlayerState()
    object Stopped : PlayerState()
}
