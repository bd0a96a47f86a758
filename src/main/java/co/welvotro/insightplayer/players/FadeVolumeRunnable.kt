package co.welvotro.insightplayer.players

internal class FadeVolumeRunnable(
    private val player: BackgroundAudioPlayer,
    private val fadeState: () -> Unit,
    private val startVolume: Float,
    private val targetVolume: Float,
    private val volumeStep: Double
) : Runnable {
    override fun run() {
        player.player?.run {
            val volume = this.volume

            // A step moves the volume toward targetVolume, so volumeStep's sign must point that
            // way. E.g. volume 0, targetVolume 1, step 0.1: about ten ticks.
            if (volume in (0f..1f)) {
                // Keep stepping until the volume reaches targetVolume
                if (if (targetVolume > startVolume) !(volume >= targetVolume) else !(volume <= targetVolume)) {
                    this@run.volume = volume + volumeStep.toFloat()
                    // Returns from run() itself, leaving the timer alive for the next tick.
                    return
                }
            }
            // Out of range. End fade on targetVolume
            else {
                this@run.volume = targetVolume
            }
        }

        // Fade is done, cancel timer
        player.fadeTimer?.cancel()
        // Cleared here, so fadeTimer is null once a fade has finished.
        player.fadeTimer = null
        fadeState()
    }
}
