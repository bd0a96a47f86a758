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

            // A step moves the volume toward startVolume, so volumeStep's sign must point that
            // way. E.g. volume 0, startVolume 1, step 0.1: about ten ticks.
            if (volume in (0f..1f)) {
                // Keep stepping until the volume reaches startVolume
                if (if (startVolume > targetVolume) !(volume >= startVolume) else !(volume <= startVolume)) {
                    this@run.volume = volume + volumeStep.toFloat()
                    // Returns from run() itself, leaving the timer alive for the next tick.
                    return
                }
            }
            // Out of range. End fade on startVolume
            else {
                this@run.volume = startVolume
            }
        }

        // Fade is done, cancel timer
        player.fadeTimer?.cancel()
        // Cleared here, so fadeTimer is null once a fade has finished.
        player.fadeTimer = null
        fadeState()
    }
}
