/*
 * Plays audio through one media player. loadMedia stores the metadata and, on first use, builds
 * the player with fixed buffering, a 200 ms tick subscription and audio attributes. It then calls
 * prepareAndSeek and starts playback. Audio focus is requested on play and released on pause
 * through a runnable posted to the main handler, and system focus changes pause, duck or resume
 * the player. Player callbacks become PlayerState updates on stateListener. playerMode, audioList
 * and currentAudio are shared by loading, preparing and transition handling, and single mode reads
 * audioList.first(), which throws NoSuchElementException on an empty list.
 */
package unnamed

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.net.ConnectivityManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import co.welvotro.insightplayer.models.Audio
import co.welvotro.insightplayer.models.PlayerMeta
import co.welvotro.insightplayer.utils.AudioSourceFactory
import co.welvotro.insightplayer.utils.PlayerMode
import co.welvotro.insightplayer.utils.PlayerState
import java.util.Collections
import java.util.Objects
import java.util.Timer
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient

/**
 * Both listener parameters have the AudioPlayerService type. stateListener receives state and
 * track changes, and eventListener receives only onPlaybackReady. audioFocusEnabled gates
 * requestAudioFocus and onPlayWhenReadyChanged, and it also decides how audio attributes are set.
 */
class AudioPlaybackController(
    private val context: Context,
    private val stateListener: AudioPlayerService,
    private val eventListener: AudioPlayerService,
    private val audioFocusEnabled: Boolean
) : AvailableCommandsListener {


    /**
     * Stays null until the first loadMedia, and every use goes through a safe call, so calls made
     * before loading do nothing.
     */
    private var player: ExoPlayerDelegate? = null
    /**
     * loadMedia sets this to SINGLE. PLAYLIST makes prepareAndSeek add a source for every audio in
     * audioList.
     */
    private var playerMode: PlayerMode = PlayerMode.SINGLE
    private var progressTimer: Timer? = null
    private var audioList = arrayListOf<Audio>()
    /**
     * Replaced with a fresh set each time a player is created, after the previous set has been
     * disposed.
     */
    private var disposables = DisposableSet()
    /**
     * Lets requestAudioFocus and abandonAudioFocus act only on a change of state. A request that
     * is not granted leaves it false.
     */
    private var hasAudioFocus = false
    /**
     * Holds the volume captured at the first duck. Gain clears it after restoring that volume.
     */
    private var volumeBeforeDuck: Float? = null
    private val mainHandler = Handler(Looper.getMainLooper())
    private var playerMeta: PlayerMeta? = null
    /**
     * loadMedia clears it. If it is true when the player reaches READY, it is cleared and
     * eventListener.onPlaybackReady fires once.
     */
    private var pendingPlayback = false
    /**
     * Used in error logs. It is updated on load and on auto or seek transitions.
     */
    private var currentAudio: Audio? = null

    /**
     * The 20 second read and connect timeouts apply to every request made through the source
     * factory, which is created lazily on the first prepare.
     */
    private val httpClient: OkHttpClient = OkHttpClient.Builder()
        .readTimeout(20, TimeUnit.SECONDS)
        .connectTimeout(20, TimeUnit.SECONDS)
        .build()

    private val sourceFactory by lazy {
        AudioSourceFactory(httpClient)
    }
    /**
     * The safe cast leaves this null when the service is not an AudioManager, and then both focus
     * methods skip the system calls.
     */
    private val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
    /**
     * Loss and transient loss both release focus and pause. Ducking sets the volume to 0.5f, and a
     * later gain restores the volume from before ducking and resumes play.
     */
    private val audioFocusListener = AudioManager.OnAudioFocusChangeListener {
        when (it) {
            AudioManager.AUDIOFOCUS_GAIN -> {
                volumeBeforeDuck?.let { player?.setVolume(it) }
                volumeBeforeDuck = null
                player?.setPlayWhenReady(true)
            }

            AudioManager.AUDIOFOCUS_LOSS -> {
                abandonAudioFocus()
                player?.setPlayWhenReady(false)
            }

            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                abandonAudioFocus()
                player?.setPlayWhenReady(false)
            }

            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> {
                player?.let {
                    it.verifyApplicationThread()
                    // The elvis keeps the first captured volume. With volume 1.0, a first duck
                    // stores 1.0 and sets 0.5. A second duck finds 1.0 already stored instead of
                    // saving 0.5, and gain restores 1.0.
                    volumeBeforeDuck = volumeBeforeDuck ?: it.playerVolume
                }
                player?.setVolume(0.5f)
            }
        }
    }

    /**
     * Built lazily so that audioFocusListener and mainHandler are initialised before the request
     * refers to them. It is null below API 26.
     */
    private val audioFocusRequest by lazy {
        buildAudioFocusRequest(this)
    }

    /**
     * onPlayWhenReadyChanged posts this on pause. Both focus methods remove it first, so a play
     * that follows quickly cancels the pending release.
     */
    private val pauseRunnable: Runnable = Runnable { abandonAudioFocus() }


    /**
     * Releases focus only when it is held. On API 26 and later it uses the request object, and
     * below that the listener-based call. The focus listener also calls it on loss.
     */
    fun abandonAudioFocus(): Unit = with(mainHandler) {
        removeCallbacks(pauseRunnable)
        if (hasAudioFocus) {
            hasAudioFocus = false
            audioManager?.run {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    audioFocusRequest?.let { abandonAudioFocusRequest(it) }
                } else {
                    abandonAudioFocus(audioFocusListener)
                }
            }
        }
    }

    /**
     * When meta.audio is null, audioList and currentAudio keep their earlier contents and
     * prepareAndSeek reuses them.
     */
    fun loadMedia(meta: PlayerMeta) {
        pendingPlayback = false
        playerMeta = meta
        meta.audio?.let { audio ->
            audioList.clear()
            audioList.add(audio)
            currentAudio = audio
        }
        playerMode = PlayerMode.SINGLE


        // An existing player carries its current position over when the same audio is reloaded.
        // A new audio and the first load start at 0.
        if (player != null) {
            prepareAndSeek(if (meta.audio != null) 0 else player!!.currentPosition)
        } else {
            val eventLogger = EventLoggerListener(context)
            val bufferSizes = hashMapOf(PlayerKey.unset.name to 144179200)
            // Fixed buffering thresholds for the player
            val loadControl = BufferLoadControl(
                BufferAllocator(),
                50000, 1000, 50000, 50000, 1000, 1000, 2000, 1000, -1,
                false, true, 0, false,
                bufferSizes
            )
            // The controller is removed before it is added, so it ends up registered exactly once
            // on the new player.
            player = PlayerBuilder(context)
                .setLoadControl(loadControl)
                .setAnalyticsCollector(eventLogger)
                .build().apply {
                    addAnalyticsListener(TaggedEventLogger("demo_player"))
                    removeListener(this@AudioPlaybackController)
                    listeners.add(this@AudioPlaybackController)
                }
            prepareAndSeek(0)
            // Ends the previous load's tick subscription before a new set collects this one.
            if (!disposables.disposed) {
                disposables.dispose()
            }
            disposables = DisposableSet()
            // Periodic ticks on the computation scheduler, subscribed on io and observed on the main thread
            val computation = RxSchedulers.computation
            Objects.requireNonNull(TimeUnit.MILLISECONDS, "unit is null")
            Objects.requireNonNull(computation, "scheduler is null")
            // maxOf clamps negative delays to 0. With PERIODIC_UPDATE_DELAY at 200, the first tick
            // and each later tick come 200 ms apart.
            val ticks = IntervalObservable(
                maxOf(0L, PERIODIC_UPDATE_DELAY),
                maxOf(0L, PERIODIC_UPDATE_DELAY),
                computation
            )
            val io = RxSchedulers.io
            Objects.requireNonNull(io, "scheduler is null")
            val subscribedTicks = SubscribeOnObservable(ticks, io)
            val mainScheduler = MainSchedulerHolder.main
            // Without a main scheduler, RxErrors.nullPointer is called and, if it returns,
            // loadMedia returns here. That skips the attributes, the repeat mode, play and the
            // focus request.
            if (mainScheduler == null) {
                RxErrors.nullPointer("scheduler == null")
                return
            }
            val observedTicks = subscribedTicks.observeOn(mainScheduler)
            // Each tick passes through TransformObserver with tickCallback before it reaches
            // CallbackObserver with playbackCallback.
            val tickCallback = ControllerCallback(this, 6)
            val playbackCallback = PlaybackCallback(this)
            val subscription = EmptyObserver()
            // Subscription failures are reported and rethrown as NullPointerException
            try {
                val callbackObserver = CallbackObserver(subscription, playbackCallback)
                try {
                    observedTicks.subscribe(TransformObserver(callbackObserver, tickCallback))
                } catch (e: NullPointerException) {
                    // A NullPointerException passes through unchanged. Any other throwable is
                    // checked for fatality, sent to RxPlugins.onError and then attached as the
                    // cause of the new exception.
                    throw e
                } catch (e: Throwable) {
                    RxExceptions.throwIfFatal(e)
                    RxPlugins.onError(e)
                    val npe = NullPointerException("Actually not, but can't throw other exceptions due to RS")
                    npe.initCause(e)
                    throw npe
                }
            } catch (e: NullPointerException) {
                throw e
            } catch (e: Throwable) {
                RxExceptions.throwIfFatal(e)
                RxPlugins.onError(e)
                val npe = NullPointerException("Actually not, but can't throw other exceptions due to RS")
                npe.initCause(e)
                throw npe
            }
            // Adding the subscription here lets the next player creation dispose of these ticks.
            disposables.add(subscription)
            // The same attributes are set with false when this class manages focus, and with true
            // only when it does not and the meta opts in through respectAudioFocus. With neither,
            // no attributes are set.
            if (audioFocusEnabled) {
                player?.setAudioAttributes(
                    PlayerAudioAttributes(2, 0, 1, 1, 0, false, true),
                    false
                )
            } else if (playerMeta?.respectAudioFocus == true) {
                player?.setAudioAttributes(
                    PlayerAudioAttributes(2, 0, 1, 1, 0, false, true),
                    true
                )
            }

        }
        // Repeat-one is applied only for a repeatCount of exactly 1. Other counts leave the repeat
        // mode from earlier loads unchanged.
        meta.audio?.let {
            if (it.repeatCount == 1) {
                player?.setRepeatMode(Player.REPEAT_MODE_ONE)
            }
        }
        player?.run {
            setPlayWhenReady(true)
        }
        // Requested after play-when-ready is set. A denied request posts a pause.
        requestAudioFocus()
    }


    /**
     * PLAYLIST mode appends a source for each audio that has a uri, prepares with play paused,
     * calls seekToItem with position and then resumes. SINGLE mode replaces the sources with the
     * first audio, prepares and seeks to position. An audio whose uri is null adds no source.
     */
    fun prepareAndSeek(position: Long) {
        if (playerMode == PlayerMode.PLAYLIST) {
            for (audio in audioList) {
                audio.uri?.let { uri ->
                    val mediaSourceResult = sourceFactory.createMediaSourceAndDownloader(
                        context,
                        MediaItem.fromUri(uri),
                        uri,
                        false
                    )
                    player?.let {
                        val source = mediaSourceResult.source
                        it.verifyApplicationThread()
                        val sources = Collections.singletonList(source)
                        it.verifyApplicationThread()
                        // Inserting at the current snapshot count appends after the existing
                        // sources.
                        it.addMediaSources(it.mediaSourceHolderSnapshots.size, sources)
                    }
                }
            }
            player?.setPlayWhenReady(false)
            player?.prepare()
            player?.seekToItem(position, 0, false)
            player?.setPlayWhenReady(true)
        } else {
            audioList.first().uri?.let { uri ->
                val mediaSourceResult = sourceFactory.createMediaSourceAndDownloader(
                    context,
                    MediaItem.fromUri(uri),
                    uri,
                    false
                )
                player?.let {
                    val source = mediaSourceResult.source
                    it.verifyApplicationThread()
                    val sources = Collections.singletonList(source)
                    it.verifyApplicationThread()
                    // No start index and an unset start position, resetting the player state
                    it.setMediaSourcesInternal(sources, -1, -9223372036854775807L, true)
                }
            }
            player?.prepare()
            player?.seekTo(position)
        }
    }


    companion object {
        /**
         * Used in loadMedia as both the initial delay and the period, in milliseconds, of the tick
         * interval.
         */
        const val PERIODIC_UPDATE_DELAY = 200L

        /**
         * Builds a transient-gain request with media usage and music content, and delivers changes
         * on the controller's main handler. It returns null below API 26, where requestAudioFocus
         * and abandonAudioFocus use the listener-based calls instead.
         */
        @JvmStatic
        fun buildAudioFocusRequest(controller: AudioPlaybackController): AudioFocusRequest? =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                    .setAudioAttributes(
                        AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_MEDIA)
                            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                            .build(),
                    )
                    .setOnAudioFocusChangeListener(controller.audioFocusListener, controller.mainHandler)
                    .build()
            } else {
                null
            }
    }


    /**
     * Does nothing when focus is disabled. It cancels a pending release, so a pause followed
     * quickly by play keeps focus. On API 26 and later, a null request returns without changing
     * any state.
     */
    fun requestAudioFocus() {
        if (!audioFocusEnabled) return
        mainHandler.removeCallbacks(pauseRunnable)
        if (!hasAudioFocus) {
            audioManager?.run {
                val audioFocus = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    audioFocusRequest?.let { requestAudioFocus(it) } ?: return
                } else {
                    requestAudioFocus(
                        audioFocusListener,
                        AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN_TRANSIENT
                    )
                }
                // Any result other than granted counts as not holding focus.
                hasAudioFocus = audioFocus == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
                if (!hasAudioFocus) {
                    mainHandler.post { player?.setPlayWhenReady(false) }
                }
            }
        }
    }

    /**
     * Calls setVolume only when the volume differs. Without a player, currentVolume is null and
     * the safe call does nothing.
     */
    fun setVolume(volume: Float) {
        val currentVolume = player?.let {
            it.verifyApplicationThread()
            it.playerVolume
        }
        if (currentVolume != volume) {
            player?.setVolume(volume)
        }

    }

    /**
     * Only auto and seek transitions notify the listener and update currentAudio. The player index
     * also indexes audioList, which relies on prepareAndSeek adding sources in list order, and it
     * falls back to 0 without a player.
     */
    override fun onMediaItemTransition(mediaItem: MediaItem?, reason: @Player.MediaItemTransitionReason Int) {
        PlayerLogger.log("MediaItemChanged:${mediaItem?.localConfiguration?.uri}")
        if (reason == Player.MEDIA_ITEM_TRANSITION_REASON_AUTO ||
            reason == Player.MEDIA_ITEM_TRANSITION_REASON_SEEK) {
            stateListener.onPlaylistTrackChanged(player?.currentMediaItemIndex ?: 0)
            currentAudio = audioList[player?.currentMediaItemIndex ?: 0]
        }
    }

    /**
     * Play requests focus at once. Pause removes any earlier pauseRunnable and posts it again, so
     * focus is released on a later main-loop turn unless a play removes it first.
     */
    override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: @Player.PlayWhenReadyChangeReason Int) {
        if (!audioFocusEnabled) return
        if (playWhenReady) {
            //play
            requestAudioFocus()
        } else {
            //pause
            mainHandler.run {
                removeCallbacks(pauseRunnable)
                post(pauseRunnable)
            }
        }
    }

    /**
     * With no active or connecting network, the state becomes ERROR. Otherwise the player is
     * prepared again to retry. In both cases the error time and current uri are logged and the
     * error is reported.
     */
    override fun onPlayerError(error: PlaybackException) {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val isConnected = connectivityManager.activeNetworkInfo.run {
            this != null && isConnectedOrConnecting
        }
        if (!isConnected) {
            stateListener.onStateChanged(PlayerState.ERROR)
        }else{
            player?.run {
                prepare()
            }
        }
        PlayerLogger.log("Event time in millis : ${error.timestampMs} \n Path or URL: ${currentAudio?.uri}")
        PlayerLogger.reporter.report(error)
    }

    /**
     * IDLE and BUFFERING both report BUFFERING, and READY reports PLAYING or PAUSED by
     * playWhenReady. ENDED pauses, seeks back to item 0 and reports COMPLETED, so a later play
     * starts from the beginning.
     */
    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        when (playbackState) {
            Player.STATE_IDLE -> {
                stateListener.onStateChanged(PlayerState.BUFFERING)
            }
            Player.STATE_BUFFERING -> {
                stateListener.onStateChanged(PlayerState.BUFFERING)
            }
            Player.STATE_READY -> {
                if (playWhenReady) {
                    stateListener.onStateChanged(PlayerState.PLAYING)
                } else {
                    stateListener.onStateChanged(PlayerState.PAUSED)
                }
                if (pendingPlayback) {
                    pendingPlayback = false
                    eventListener.onPlaybackReady()
                }
            }
            Player.STATE_ENDED -> {
                player?.setPlayWhenReady(false)
                player?.seekToItem(0, 0, false)
                stateListener.onStateChanged(PlayerState.COMPLETED)
            }
        }
    }

}
