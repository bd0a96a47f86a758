/*
 * A timer task that hands each fade tick to the player's main-thread handler, where
 * FadeVolumeRunnable steps the volume and stops the timer when done.
 */
package co.welvotro.insightplayer.players

import java.util.TimerTask

class FadeVolumeTask(
    private val player: BackgroundAudioPlayer,
    private val fadeState: () -> Unit,
    private val startVolume: Float,
    private val targetVolume: Float,
    private val volumeStep: Double
) : TimerTask() {
    override fun run() {
        player.handler.post(
            FadeVolumeRunnable(player, fadeState, startVolume, targetVolume, volumeStep)
        )
    }
}
