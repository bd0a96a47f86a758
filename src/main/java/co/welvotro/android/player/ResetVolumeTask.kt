/*
 * Sets the player volume back to 1.0 on the calling thread and logs it. Without a player, only the
 * log is written.
 */
package co.welvotro.android.player

import io.reactivex.functions.Action
import unnamed.Logger2

class ResetVolumeTask(val service: PlayerService) : Action {
    private val volume = 1.0f

    override fun run() {
        service.player?.volume = volume
        Logger2.debug("pauseGently => Reset volume to $volume")
    }
}
