/*
 * Connects the plugin to a Media3 MediaController bound to InsightMediaSessionService and turns
 * player activity into events on eventHandler. startPlayback stores the meta, applies Do Not
 * Disturb, starts the session service and builds the controller asynchronously, with
 * PlaybackStartRunnable running on the main executor when that completes. The Player.Listener
 * callbacks then map playback state, item changes and errors to events, while fade tasks and
 * position updates reach the controller through getController. release undoes the controller,
 * service, subscriptions and Do Not Disturb, and it also runs when playback ends.
 */
package co.welvotro.insightplayer.service

import logging.AppLogger

import android.app.Activity
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper

import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.session.MediaController
import androidx.media3.session.SessionToken

import io.reactivex.rxjava3.disposables.CompositeDisposable

import co.welvotro.insightplayer.InsightPlayerPluginEventHandler
import co.welvotro.insightplayer.interfaces.PlayerStateCallback
import co.welvotro.insightplayer.interfaces.SeekCompletionCallback
import co.welvotro.insightplayer.models.Audio
import co.welvotro.insightplayer.models.EXTRA_PLAYER_META
import co.welvotro.insightplayer.models.PlayerMeta
import co.welvotro.insightplayer.players.BackgroundAudioPlayer
import co.welvotro.insightplayer.players.InsightMediaSessionService
import co.welvotro.insightplayer.utils.EventType
import co.welvotro.insightplayer.utils.PlayerMode
import co.welvotro.insightplayer.utils.PlayerState
import co.welvotro.insightplayer.utils.buildStreamArgument
import co.welvotro.insightplayer.utils.isNetworkConnectionError

import com.google.common.util.concurrent.ListenableFuture

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import java.util.ArrayList
import java.util.Timer
import unnamed.AppAnalytics

/**
 * backgroundEnabled is read once in init; a BackgroundAudioPlayer exists only when it was true, so
 * users of backgroundPlayer must handle null.
 */
class AudioPlayerService(
    val context: Context,
    val eventHandler: InsightPlayerPluginEventHandler,
    val backgroundEnabled : Boolean,
) : PlayerStateCallback, SeekCompletionCallback, Player.Listener {


    /**
     * Set only in startPlayback; before that getController returns null.
     */
    lateinit var controllerFuture: ListenableFuture<MediaController>
    /**
     * Starts and stops InsightMediaSessionService; while it is null, startPlayback starts no
     * service and release stops none, though the controller is still built and released.
     */
    var activity: Activity? = null
    var currentAudio: Audio? = null
    /**
     * When true, the next onIsPlayingChanged that finds the player paused in STATE_READY clears it
     * and sends SEEK_COMPLETED.
     */
    var seekPending: Boolean = false

    // Fade timer
    var fadeTimer: Timer? = null
    /**
     * FadeVolumeTimerTask posts each fade tick here, so FadeVolumeRunnable changes the volume on
     * the main thread.
     */
    val mainHandler = Handler(Looper.getMainLooper())

    // DnD
    var dndEnabled: Boolean = false
    /**
     * dndEnabled is the request from the meta, and dndApplied records that enableDndMode ran. The
     * filter is therefore set once, and disableDndMode restores it only after an apply. dndApplied
     * turns true even when policy access is denied.
     */
    var dndApplied: Boolean = false

    // AudioQueue
    var playerMode: PlayerMode = PlayerMode.SINGLE
    val audioQueue: ArrayList<Audio> = arrayListOf()
    var disposables: CompositeDisposable = CompositeDisposable()


    /**
     * The meta of the last startPlayback, which updateTrackControls changes and resends.
     */
    var playerMeta: PlayerMeta? = null

    var backgroundPlayer: BackgroundAudioPlayer? = null
    /**
     * The AudioPreloader is made on the first preloadAudio call and kept, so its currentAudio
     * carries over between calls.
     */
    val preloader = lazy(::AudioPreloader)

    init {
        if(backgroundEnabled){
            backgroundPlayer = BackgroundAudioPlayer(context,this, this)
        }
    }



    var ready = true

    //Don't Disturb block starts
    @RequiresApi(Build.VERSION_CODES.M)
    fun enableDndMode() {
        // Returns early unless the meta asked for DND or once it is applied, so onIsPlayingChanged
        // can call this on every play.
        if (!dndEnabled || dndApplied) return
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        if (notificationManager.isNotificationPolicyAccessGranted) {
            notificationManager.setInterruptionFilter(NotificationManager.INTERRUPTION_FILTER_ALARMS)
        }
        dndApplied = true
    }

    @RequiresApi(Build.VERSION_CODES.M)
    fun disableDndMode() {
        if (!dndApplied) return
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        if (notificationManager.isNotificationPolicyAccessGranted) {
            notificationManager.setInterruptionFilter(NotificationManager.INTERRUPTION_FILTER_ALL)
        }
        dndApplied = false
    }


    //Communication between user and player
    fun sendCurrentPosition(position : Long){
        // event_type carries the EventType ordinal, so reordering that enum changes the numbers
        // sent; every send method here builds its map this way.
        val params = buildStreamArgument(
            "event_type" to EventType.CURRENT_POSITION_CHANGED.ordinal,
            "value" to position
        )
        eventHandler.sendEvent(params)
    }

    fun sendDuration(duration : Long){
        val params = buildStreamArgument(
            "event_type" to EventType.DURATION_CHANGED.ordinal,
            "value" to duration
        )
        eventHandler.sendEvent(params)
    }

    /**
     * The value is a fixed code per state (IDLE 0, COMPLETED 1, PAUSED 2, PLAYING 3, BUFFERING 4,
     * ERROR 5, any other -1), not the PlayerState ordinal.
     */
    fun sendPlayerState(state: PlayerState) {
        when (state) {
            PlayerState.IDLE -> eventHandler.sendEvent(
                buildStreamArgument(
                    "event_type" to EventType.PLAYER_STATE_CHANGED.ordinal,
                    "value" to 0
                )
            )
            PlayerState.COMPLETED -> eventHandler.sendEvent(
                buildStreamArgument(
                    "event_type" to EventType.PLAYER_STATE_CHANGED.ordinal,
                    "value" to 1
                )
            )
            PlayerState.PAUSED -> eventHandler.sendEvent(
                buildStreamArgument(
                    "event_type" to EventType.PLAYER_STATE_CHANGED.ordinal,
                    "value" to 2
                )
            )
            PlayerState.PLAYING -> eventHandler.sendEvent(
                buildStreamArgument(
                    "event_type" to EventType.PLAYER_STATE_CHANGED.ordinal,
                    "value" to 3
                )
            )
            PlayerState.BUFFERING -> eventHandler.sendEvent(
                buildStreamArgument(
                    "event_type" to EventType.PLAYER_STATE_CHANGED.ordinal,
                    "value" to 4
                )
            )
            PlayerState.ERROR -> eventHandler.sendEvent(
                buildStreamArgument(
                    "event_type" to EventType.PLAYER_STATE_CHANGED.ordinal,
                    "value" to 5
                )
            )
            else -> eventHandler.sendEvent(
                buildStreamArgument(
                    "event_type" to EventType.PLAYER_STATE_CHANGED.ordinal,
                    "value" to -1
                )
            )
        }
    }

    fun sendCurrentAudioIndex(value: Int) {
        val params = buildStreamArgument(
            "event_type" to EventType.CURRENT_AUDIO_INDEX_CHANGED.ordinal,
            "value" to value
        )
        eventHandler.sendEvent(params)
    }


    fun sendSeekCompleted(){
        val params = buildStreamArgument(
            "event_type" to EventType.SEEK_COMPLETED.ordinal,
            "value" to 1
        )
        eventHandler.sendEvent(params)
    }


    fun getController(): MediaController? {
        // Returns null before startPlayback, while the controller is still connecting or was
        // cancelled. A failed future also counts as done, and get() then throws.
        return if (this::controllerFuture.isInitialized && controllerFuture.isDone && !controllerFuture.isCancelled) controllerFuture.get() else null
    }


    //Audio File Management - Download service
    fun preloadAudio(playerMeta: PlayerMeta) {
        val audioPreloader = preloader.value
        // A meta without audio keeps the preloader's earlier currentAudio, which is preloaded
        // again. With neither, downloader stays null and the coroutine does nothing.
        playerMeta.audio?.let { audioPreloader.currentAudio = it }
        var downloader: AudioDownloader? = null
        audioPreloader.currentAudio?.let { audio ->
            val uri = audio.uri
            val mediaItem = MediaItem.Builder()
                .setUri(uri)
                .setMediaMetadata(
                    MediaMetadata.Builder()
                        .setTitle(audio.audioMeta.title)
                        .setArtist(audio.audioMeta.artist)
                        .setAlbumTitle(audio.audioMeta.album)
                        .setArtworkUri(audio.audioMeta.imageMeta?.uri?.let { Uri.parse(it) })
                        .build()
                )
                .build()
            // A null audio uri is passed on as an empty string, and only the downloader field of
            // the result is kept.
            downloader = audioPreloader.audioSourceFactory.value
                .createMediaSourceAndDownloader(context, mediaItem, uri ?: "", true).downloader
        }
        // GlobalScope without a dispatcher runs on Dispatchers.Default, and release does not touch
        // this coroutine.
        GlobalScope.launch {
            downloader?.let { AudioDownloaderPreCache(this, it).run() }
        }
    }

    fun startPlayback(meta: PlayerMeta) {
        playerMeta = meta
        // The session service's notification actions go to this player's event channel.
        AppAnalytics.eventSink = AppAnalytics.EventSink(eventHandler::sendEvent)
        dndEnabled = meta.isDNDEnable

        enableDndMode()

        val playerIntent = Intent(activity, InsightMediaSessionService::class.java)
        playerIntent.putExtra("extra_player_meta", meta)

        // Background playback uses startService. Otherwise Android O and later use
        // startForegroundService, which obliges the service to call startForeground soon after,
        // and older versions use startService.
        if(meta.isBackground) {
            activity?.startService(playerIntent)
        }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            activity?.let {
                ContextCompat.startForegroundService(it, playerIntent)
            }
        }
        else{
            activity?.startService(playerIntent)
        }

        val sessionToken = SessionToken(context, ComponentName(context, InsightMediaSessionService::class.java))
        // From here the future is initialized, so getController and release use it; a later
        // startPlayback replaces it.
        controllerFuture = MediaController.Builder(context, sessionToken).buildAsync()
        // Runs on the main thread when the future completes, whether it connected, failed or was
        // cancelled.
        controllerFuture.addListener(PlaybackStartRunnable(this), ContextCompat.getMainExecutor(context))
        getController()
    }


    var counter: Int = 0

    /**
     * Shows or hides the system next/previous controls: the session service gets the changed meta.
     */
    fun updateTrackControls(showNext: Boolean, showPrevious: Boolean) {
        // copy keeps every other meta field; before startPlayback playerMeta is null and nothing
        // is sent.
        val meta = playerMeta?.copy(
            showSystemNextTrackControl = showNext,
            showSystemPreviousTrackControl = showPrevious
        ) ?: return
        playerMeta = meta
        // Sent through context, not activity, so a null activity does not block it; a running
        // service receives it as another start command.
        context.startService(Intent(context, InsightMediaSessionService::class.java).putExtra(EXTRA_PLAYER_META, meta))
    }

    fun release() {
        if (this::controllerFuture.isInitialized) {
            // getController is null while still connecting, so stop, listener removal and release
            // are skipped, and releaseFuture cancels the pending connection.
            val controller = getController()
            controller?.stop()
            controller?.removeListener(this)
            controller?.release()
            MediaController.releaseFuture(controllerFuture)
        }
        activity?.stopService(Intent(context, InsightMediaSessionService::class.java))

        disposables.dispose()
        disableDndMode()
    }

    // Player Listener

     override fun onIsPlayingChanged(isPlaying: Boolean) {
        // Read once for every branch; with no controller it is null, and a false isPlaying then
        // sends nothing.
        val playState = getController()?.playbackState

        if(isPlaying) {
            sendPlayerState(PlayerState.PLAYING)
            enableDndMode()
        }
        else if(playState == Player.STATE_IDLE || playState == Player.STATE_BUFFERING ) {
            sendPlayerState(PlayerState.BUFFERING)
        }
        else if(playState == Player.STATE_READY ) {
            sendPlayerState(PlayerState.PAUSED)
            disableDndMode()

            if(seekPending) {
                seekPending = false
                sendSeekCompleted()
            }
        }
        else if(playState == Player.STATE_ENDED ) {
            sendPlayerState(PlayerState.COMPLETED)
            release();
        }
    }

    override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {
        AppLogger.log("MediaItemChanged:${mediaItem?.localConfiguration?.uri}")
        // Only seeks and automatic advances update the index; playlist changes and repeats are
        // ignored.
        if(reason == Player.MEDIA_ITEM_TRANSITION_REASON_SEEK || reason == Player.MEDIA_ITEM_TRANSITION_REASON_AUTO ) {
            sendCurrentAudioIndex(getController()?.currentMediaItemIndex ?: 0)
            // An index past the end of audioQueue falls back to 0. For example, controller index 3
            // with two queued items sends 3 but sets currentAudio to audioQueue[0].
            currentAudio = audioQueue[(getController()?.currentMediaItemIndex ?: 0).let { if (it < audioQueue.size) it else 0 }]
        }
    }

    override fun onPlayerError(error: PlaybackException) {
        //Network issue
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = connectivityManager.activeNetworkInfo
        val isConnected = networkInfo != null && networkInfo.isConnectedOrConnecting

        // When online, a network error prepares the player again and no ERROR is sent. Any other
        // error, or being offline, reports ERROR.
        if(isConnected && error.isNetworkConnectionError) {
            getController()?.prepare()
        }else{
            sendPlayerState(PlayerState.ERROR)
        }

        // Every error is logged and recorded, including network errors retried with prepare.
        AppLogger.log("Event time in millis : ${error.timestampMs} \n Path or URL: ${currentAudio?.uri}")
        AppLogger.reporter.record(error)
    }

}
