package co.welvotro.insightplayer.service

import co.welvotro.insightplayer.interfaces.FadeVolumeCompletionCallback
import co.welvotro.insightplayer.utils.EventType
import co.welvotro.insightplayer.utils.buildStreamArgument

/**
 * Runs when a background fade ends: with restoreVolume the background player goes back to
 * volumeStep (the fade's start volume), then FADE_VOLUME_COMPLETED is sent.
 */
class FadeVolumeCallback(
    val restoreVolume: Boolean,
    val service: AudioPlayerService,
    val volumeStep: Double
) : FadeVolumeCompletionCallback, () -> Unit {
    override fun invoke() {
        if (restoreVolume) {
            service.backgroundPlayer?.setVolume(volumeStep.toFloat())
        }
        service.eventHandler.sendEvent(
            buildStreamArgument(
                "event_type" to EventType.FADE_VOLUME_COMPLETED.ordinal,
                "value" to 1
            )
        )
    }
}
