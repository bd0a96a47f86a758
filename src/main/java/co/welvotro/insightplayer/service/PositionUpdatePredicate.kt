/*
 * Lets a tick through only while the controller's playWhenReady is true; with no controller it is
 * false.
 */
package co.welvotro.insightplayer.service

import io.reactivex.rxjava3.functions.Predicate

class PositionUpdatePredicate<T>(private val service: AudioPlayerService) : Predicate<Long> {
    override fun test(it: Long): Boolean {
        val playWhenReady: Boolean = service.getController()?.playWhenReady ?: false
        return playWhenReady
    }

}
