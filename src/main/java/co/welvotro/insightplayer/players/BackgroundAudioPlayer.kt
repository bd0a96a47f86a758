/*
 * Plays audio in the background on an ExoPlayer and reports its progress to an AudioPlayerService.
 * load() fills the playlist from a PlayerMeta and then calls prepareSource(). On the first call it
 * also builds the player and starts a 200 ms poll that sends duration and position. The
 * Player.Listener callbacks turn ExoPlayer transitions, errors and states into PlayerState values
 * for the service. The player, handler and fadeTimer are shared with FadeVolumeTask and
 * FadeVolumeRunnable, which step the volume on the main thread.
 */
package co.welvotro.insightplayer.players

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Handler
import android.os.Looper
import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import androidx.media3.exoplayer.util.EventLogger
import co.welvotro.insightplayer.interfaces.AudioPlayer
import co.welvotro.insightplayer.models.Audio
import co.welvotro.insightplayer.models.PlayerMeta
import co.welvotro.insightplayer.service.AudioPlayerService
import co.welvotro.insightplayer.utils.AudioSourceFactory
import co.welvotro.insightplayer.utils.PlayerMode
import co.welvotro.insightplayer.utils.PlayerState
import co.welvotro.insightplayer.utils.isNetworkConnectionError
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.Timer
import java.util.concurrent.TimeUnit
import logging.AppLogger
import okhttp3.OkHttpClient

class BackgroundAudioPlayer(
    private val context: Context,
    val playerStateCallback: AudioPlayerService,
    private val service: AudioPlayerService
) : AudioPlayer, Player.Listener {

    /**
     * Set by load(); prepareSource() reads the playlist's startingIndex from it, and the first
     * player build reads respectAudioFocus.
     */
    var playerMeta: PlayerMeta? = null
    private var currentAudio: Audio? = null
    /**
     * Cleared by load(); when true, the next STATE_READY sends seek-completed once and resets it.
     */
    var pendingResume: Boolean = false


    var player: ExoPlayer? = null

    /**
     * FadeVolumeRunnable cancels this timer and sets it to null when a fade finishes.
     */
    var fadeTimer: Timer? = null

    var playerMode: PlayerMode = PlayerMode.SINGLE

    /**
     * onMediaItemTransition looks up currentAudio here by the player's current item index.
     */
    val playlist = ArrayList<Audio>()

    var disposables = CompositeDisposable()

    /**
     * Bound to the main looper, so fade ticks posted from the timer thread touch the player on the
     * main thread.
     */
    val handler = Handler(Looper.getMainLooper())
    /**
     * Connect and write timeouts of 20 seconds apply to every source built by audioSourceFactory.
     */
    private val httpClient: OkHttpClient = OkHttpClient.Builder().also {
        it.connectTimeout(20, TimeUnit.SECONDS)
        it.writeTimeout(20, TimeUnit.SECONDS)
    }.build()

    /**
     * Built on the first prepareSource() call and reused after that.
     */
    private val audioSourceFactory by lazy {
        AudioSourceFactory(
            httpClient
        )
    }

    /**
     * Replaces the queue and mode, then prepares the sources, building the player first if there
     * is none, and asks playback to start.
     */
    fun load(playerMeta: PlayerMeta) {
        pendingResume = false
        this.playerMeta = playerMeta

        playerMeta.audio?.let {
            playlist.clear()
            playlist.add(it)
            currentAudio = it
        }
        // When both an audio and a playlist are given, the playlist's audios replace the single
        // audio in the list, but currentAudio stays the single audio.
        playerMeta.playlist?.audios?.let {
            playlist.clear()
            playlist.addAll(it)
        }
        playerMode = playerMeta.playerMode

        // An existing player is reused: a reloaded source keeps that player's current position,
        // and a new audio or playlist starts at 0, as a newly built player does.
        player?.currentPosition?.let { currentPosition ->
            prepareSource(if (playerMeta.audio != null || playerMeta.playlist != null) 0 else currentPosition)
        } ?: run {
            // Only the first load on an instance reaches this path; later loads reuse the player.
            val trackSelector = DefaultTrackSelector(context)
            val loadControl = DefaultLoadControl.Builder().build()
            player = ExoPlayer.Builder(context).setLoadControl(loadControl)
                .setTrackSelector(trackSelector).build().apply {
                    addAnalyticsListener(EventLogger("insight_player"))
                }
            // Removing before adding keeps this object registered as a listener only once.
            player?.removeListener(this)
            player?.addListener(this)
            prepareSource(0)
            // A disposed CompositeDisposable disposes anything added to it later, so a fresh one
            // is needed before the poll is added.
            if (!disposables.isDisposed) {
                disposables.dispose()
            }
            disposables = CompositeDisposable()

            // Report duration and position to the callback while playing
            disposables.add(
                Observable.interval(200, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .filter { player?.playWhenReady ?: false }
                    .doOnNext {
                        // Ticks are dropped while playWhenReady is false, so a paused player sends
                        // nothing; a null duration or position is sent as 0.
                        playerStateCallback.sendDuration(player?.duration ?: 0L)
                        playerStateCallback.sendCurrentPosition(player?.currentPosition ?: 0L)
                    }
                    .subscribe()
            )

            // Passing true makes the player handle audio focus itself.
            if (this.playerMeta?.respectAudioFocus == true) {
                player?.setAudioAttributes(
                    AudioAttributes.Builder().setUsage(C.USAGE_MEDIA)
                        .setContentType(C.CONTENT_TYPE_MUSIC).build(), true
                )
            }
        }

        // Other repeat counts leave the repeat mode as it is, so REPEAT_MODE_ONE carries over on a
        // reused player.
        if (playerMeta.audio?.repeatCount == 1) {
            player?.repeatMode = Player.REPEAT_MODE_ONE
        }

        player?.playWhenReady = true
    }


    /**
     * Loads the sources for the current mode and seeks to position in milliseconds.
     */
    private fun prepareSource(position: Long) {

        // Playlist sources replace any earlier ones, and playback is held off until the seek into
        // the playlist's starting item is done.
        if (playerMode == PlayerMode.PLAYLIST) {
            player?.clearMediaItems()
            playlist.forEach { audio ->
                audio.uri?.let {
                    val audioSourceFactory = audioSourceFactory.createMediaSourceAndDownloader(
                        context, MediaItem.fromUri(it), it, false
                    )
                    player?.addMediaSource(audioSourceFactory.source)
                }
            }
            player?.playWhenReady = false
            player?.prepare()

            // For example, startingIndex 2 with position 0 starts the third source from its
            // beginning; with no playlist it seeks in the first source.
            player?.seekTo(playerMeta?.playlist?.startingIndex ?: 0, position)

            player?.playWhenReady = true

        } else {
            // Single mode plays only the first entry; first() throws on an empty playlist, and a
            // null uri leaves the old source in place.
            playlist.first().uri?.let {
                val audioSourceFactory = audioSourceFactory.createMediaSourceAndDownloader(
                    context, MediaItem.fromUri(it), it, false
                )
                player?.setMediaSource(audioSourceFactory.source)
            }
            player?.prepare()
            player?.seekTo(position)
        }
    }


    /**
     * Writes the volume only when it differs from the player's current value.
     */
    fun setVolume(volume: Float) {
        if (player?.volume != volume) {
            player?.volume = volume
        }
    }


    override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {
        AppLogger.log("MediaItemChanged:${mediaItem?.localConfiguration?.uri}")
        // Only automatic and seek transitions update the index and currentAudio; other reasons
        // leave both unchanged.
        if (reason == MEDIA_ITEM_TRANSITION_REASON_AUTO || reason == MEDIA_ITEM_TRANSITION_REASON_SEEK) {
            playerStateCallback.sendCurrentAudioIndex(player?.currentMediaItemIndex ?: 0)
            currentAudio = playlist[player?.currentMediaItemIndex ?: 0]
        }
    }

    override fun onPlayerError(error: PlaybackException) {
            val connectivityManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetwork: NetworkInfo? = connectivityManager.activeNetworkInfo
            // With a network, a network connection error is retried by re-preparing the same
            // source; otherwise ERROR is reported instead. The error is logged either way.
            val isConnected = activeNetwork?.isConnectedOrConnecting == true

            when {
                // Re-preparing keeps the current source and position.
                isConnected && error.isNetworkConnectionError -> {
                    player?.prepare()
                }

                else -> {
                    playerStateCallback.sendPlayerState(PlayerState.ERROR)
                }
            }

        AppLogger.log("Event time in millis : ${error.timestampMs} \n Path or URL: ${currentAudio?.uri}")
        AppLogger.instance.logError(error)
    }

    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        when (playbackState) {
            // IDLE is reported as BUFFERING as well.
            Player.STATE_IDLE, Player.STATE_BUFFERING -> {
                playerStateCallback.sendPlayerState(PlayerState.BUFFERING)


            }

            Player.STATE_READY -> {
                if (playWhenReady) {
                    playerStateCallback.sendPlayerState(PlayerState.PLAYING)
                } else {
                    playerStateCallback.sendPlayerState(PlayerState.PAUSED)
                }

                if (pendingResume) {
                    pendingResume = false
                    service.sendSeekCompleted()
                }

            }

            // Playback is paused and moved back to the start of the first item, so the next play
            // starts over.
            Player.STATE_ENDED -> {
                player?.playWhenReady = false
                player?.seekTo(0, 0L)
                playerStateCallback.sendPlayerState(PlayerState.COMPLETED)
            }

            else -> {}
        }
    }

}
