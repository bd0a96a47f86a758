/*
 * Restores the player volume to 1.0 through the service's main-thread helper, then logs the reset.
 * A null player leaves the volume unchanged.
 */
package co.welvotro.android.player

import io.reactivex.functions.Action
import unnamed.Logger2

class PlayGentlyTask(val service: PlayerService) : Action {
    private val volume = 1.0f

    override fun run() {
        PlayerService.runOnMainThread {
            service.player?.volume = 1.0f
        }
        Logger2.debug("playGently => Reset volume to $volume")
    }
}
