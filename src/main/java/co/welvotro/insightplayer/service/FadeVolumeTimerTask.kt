/*
 * Timer task for fade ticks: each run posts a FadeVolumeRunnable to the main handler, so the
 * volume changes on the main thread.
 */
package co.welvotro.insightplayer.service

import java.util.TimerTask

class FadeVolumeTimerTask(
    val service: AudioPlayerService,
    val restoreVolume: Boolean,
    val fromVolume: Float,
    val toVolume: Float,
    val volumeStep: Double
) : TimerTask() {
    override fun run() {
        service.mainHandler.post(FadeVolumeRunnable(service,restoreVolume,fromVolume,toVolume,volumeStep))
    }
}
