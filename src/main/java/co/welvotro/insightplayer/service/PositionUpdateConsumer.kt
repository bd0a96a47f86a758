/*
 * For every tick, whatever its value, sends the controller's duration and then its position, each
 * 0 when there is no controller.
 */
package co.welvotro.insightplayer.service

import io.reactivex.rxjava3.functions.Consumer

class PositionUpdateConsumer<T>(private val service: AudioPlayerService) : Consumer<Long> {
    override fun accept(it: Long) {
        service.sendDuration(service.getController()?.duration ?: 0)
        service.sendCurrentPosition(service.getController()?.currentPosition ?: 0)
    }
}
