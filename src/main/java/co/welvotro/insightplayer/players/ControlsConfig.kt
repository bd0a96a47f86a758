/*
 * Flags that hide or show the playback controls; every flag defaults to false.
 */
package co.welvotro.insightplayer.players

data class ControlsConfig(
    val hideEverything: Boolean = false,
    val hidePlayPause: Boolean = false,
    val showNextAndPrevious: Boolean = false,
    val hideSeekbar: Boolean = false,
    val showFastForwardAndRewind: Boolean = false
)
