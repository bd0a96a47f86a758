package co.welvotro.android.player

import com.google.android.exoplayer2.SimpleExoPlayer

class SeekToAction(val player: SimpleExoPlayer, private val positionInSeconds: Int) : ()->Unit {
    override fun invoke() {
        // Multiplying by a Long keeps large second counts from overflowing Int.
        player.seekTo(positionInSeconds * 1000L) // exo player expects the position in ms
    }
}
