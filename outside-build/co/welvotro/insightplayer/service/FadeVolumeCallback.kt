package co.welvotro.insightplayer.service

import co.welvotro.insightplayer.interfaces.FadeVolumeCompletionCallback

/**
 * Carries the fade settings for a FadeVolumeCompletionCallback and declares no overrides.
 */
class FadeVolumeCallback(
    val restoreVolume: Boolean,
    val service: AudioPlayerService,
    val volumeStep: Double
) : FadeVolumeCompletionCallback
