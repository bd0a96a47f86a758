/*
 * Performs one tick of a controller volume fade. While the target is not reached, it adds
 * volumeStep, clamped to 0..1, and returns. Once the target is reached, or when there is no
 * controller, it cancels the service's fadeTimer, optionally restores fromVolume and sends
 * FADE_VOLUME_COMPLETED.
 */
package co.welvotro.insightplayer.service

import co.welvotro.insightplayer.utils.EventType
import co.welvotro.insightplayer.utils.buildStreamArgument

class FadeVolumeRunnable(
    val service: AudioPlayerService,
    val restoreVolume: Boolean,
    val fromVolume: Float,
    val toVolume: Float,
    val volumeStep: Double
) : Runnable {
    override fun run() {
        service.getController()?.let {
        if (if (toVolume > fromVolume) !(it.volume >= toVolume) else !(it.volume <= toVolume)
            ) {
                // The sign of volumeStep sets the direction. From 1.0 to 0.0 with step -0.25, the
                // ticks give 0.75, 0.5, 0.25 and 0.0, and the next tick finishes.
                service.getController()?.let { controller ->
                    controller.volume = (controller.volume + volumeStep.toFloat()).coerceIn(0f, 1f)
                }
                return
            }
        }

        service.fadeTimer?.cancel()
        service.fadeTimer = null

        if (restoreVolume) {
            service.getController()?.volume = fromVolume
        }
        service.eventHandler.sendEvent(
            buildStreamArgument(
                "event_type" to EventType.FADE_VOLUME_COMPLETED.ordinal,
                "value" to 1
            )
        )
    }
}
