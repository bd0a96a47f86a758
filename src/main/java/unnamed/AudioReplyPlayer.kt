package unnamed

import android.media.MediaPlayer
import io.reactivex.Observable

/**
 * Plays one audio reply (or a course's header audio) at a time: prepare sets the source, and the
 * player pauses on the screen's pauses and is released on its exits.
 */
class AudioReplyPlayer {
    private var player: MediaPlayer? = null
    private var prepared = false
    private var playWhenPrepared = false

    fun prepare(url: String, pauses: Observable<Unit>, exits: Observable<Unit>) {
        release()
        val mediaPlayer = MediaPlayer()
        player = mediaPlayer
        mediaPlayer.setOnPreparedListener {
            prepared = true
            if (playWhenPrepared) it.start()
        }
        mediaPlayer.setDataSource(url)
        mediaPlayer.prepareAsync()
        pauses.takeUntil(exits).subscribe { if (player === mediaPlayer && prepared && mediaPlayer.isPlaying) mediaPlayer.pause() }
        exits.take(1).subscribe { if (player === mediaPlayer) release() }
    }

    /** Plays when paused and pauses when playing; before the source is ready it plays once it is. */
    fun togglePlayback() {
        val mediaPlayer = player ?: return
        if (!prepared) {
            playWhenPrepared = !playWhenPrepared
        } else if (mediaPlayer.isPlaying) {
            mediaPlayer.pause()
        } else {
            mediaPlayer.start()
        }
    }

    private fun release() {
        player?.release()
        player = null
        prepared = false
        playWhenPrepared = false
    }
}
