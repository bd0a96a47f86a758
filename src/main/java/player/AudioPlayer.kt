/*
 * Commands and queries for the older foreground player: transport, playlist and single-item
 * playback, seeking, repeat, volume and moving between items. Changes of state, duration, position
 * and index go to the PlayerStateCallback set with setPlayerStateCallback.
 */
package player

import co.welvotro.insightplayer.models.Audio
import co.welvotro.insightplayer.models.PlayerMeta
import co.welvotro.insightplayer.models.RepeatMode

/**
 * The controls of the older foreground player (ForegroundAudioPlayer).
 */
interface AudioPlayer {
    fun play()
    fun pause()
    fun stop()
    fun release()
    fun playPlaylist(playerMeta: PlayerMeta)
    fun playSingle(playerMeta: PlayerMeta)
    fun seekTo(position: Long)
    fun setRepeatMode(repeatMode: RepeatMode)
    fun previous()
    fun next()
    fun skipToIndex(index: Int)
    fun retryAudio(audio: Audio, index: Int?)
    fun setVolume(volume: Float)
    fun getVolume(): Float
    fun getDuration(): Long
    fun getCurrentPosition(): Long
    fun getCurrentIndex(): Int
    fun setPlayerStateCallback(playerStateCallback: PlayerStateCallback)
}
