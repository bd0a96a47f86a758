package player

import co.welvotro.insightplayer.utils.PlayerState

/**
 * What the older foreground player reports to whoever set it with setPlayerStateCallback.
 */
interface PlayerStateCallback {
    fun onStateChanged(state: PlayerState)
    fun onDurationChanged(duration: Long)
    fun onPositionChanged(position: Long)
    fun onIndexChanged(index: Int)
}
