/*
 * Passes each value only while the service has a player with playWhenReady set.
 */
package co.welvotro.android.player

import io.reactivex.functions.Predicate

class IsPlayingFilter(val service: PlayerService) : Predicate<Long> {
    override fun test(it: Long): Boolean = service.player?.playWhenReady == true
}
