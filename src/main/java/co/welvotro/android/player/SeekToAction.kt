package co.welvotro.android.player

import androidx.media3.exoplayer.ExoPlayer

class SeekToAction(val player: ExoPlayer, private val positionInSeconds: Int) : ()->Unit {
    override fun invoke() {
        // Multiplying by a Long keeps large second counts from overflowing Int.
        player.seekTo(positionInSeconds * 1000L) // exo player expects the position in ms
    }
}
