/*
 * Seeks the service's player to its fast-forward position, if a player exists.
 */
package co.welvotro.android.player

class FastForwardAction(val service: PlayerService) : () -> Unit {
    override fun invoke() {
        service.player?.seekTo(service.fastForwardPosition)
    }
}
