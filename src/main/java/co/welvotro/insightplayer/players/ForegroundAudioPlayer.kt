/*
 * Runs audio playback as an Android foreground service, playing one track or a playlist through
 * ExoPlayer and handing it over to a Cast session when one is available. onStartCommand reads a
 * serialized PlayerMeta, fills playlistAudios and currentAudio, posts a placeholder media
 * notification and calls playPlaylist or playSingle. Those call preparePlayer, which on its first
 * call builds the cache, ExoPlayer, notification manager and cast listener, and on later calls
 * only reloads the queue. The castActive flag sends every control and query to either castPlayer
 * or exoPlayer. A 200 ms ticker reports progress to playerStateCallback, and release tears down
 * the players, cache and session in a fixed order.
 */
package co.welvotro.insightplayer.players

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.content.pm.ServiceInfo
import android.graphics.Bitmap
import android.media.AudioManager
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Binder
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.webkit.URLUtil
import androidx.core.app.NotificationCompat
import androidx.media.app.NotificationCompat.MediaStyle

import co.welvotro.insightplayer.models.Audio
import co.welvotro.insightplayer.models.CustomConverter
import co.welvotro.insightplayer.models.MediaData
import co.welvotro.insightplayer.models.PlayerMeta
import co.welvotro.insightplayer.models.RepeatMode
import co.welvotro.insightplayer.R
import co.welvotro.insightplayer.utils.PlayerMode
import co.welvotro.insightplayer.utils.PlayerState
import co.welvotro.insightplayer.utils.dispose

import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.database.StandaloneDatabaseProvider
import com.google.android.exoplayer2.drm.DefaultDrmSessionManagerProvider
import com.google.android.exoplayer2.ext.cast.CastPlayer
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector
import com.google.android.exoplayer2.ext.mediasession.TimelineQueueNavigator
import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.PlayerNotificationManager
import com.google.android.exoplayer2.upstream.DefaultDataSource
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import com.google.android.exoplayer2.util.EventLogger
import com.google.android.exoplayer2.util.Util
import com.google.android.gms.cast.MediaQueueItem
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.SessionManagerListener

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers

import java.io.File
import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

import player.AudioPlayer
import player.PlayerControls
import player.PlayerStateCallback

import playback.NotificationDescriptionAdapter

import timber.log.Timber

/**
 * Bound clients get this instance through LocalBinder. The same object is registered as
 * Player.Listener on both players, and listeners are moved between them on hand-off, so events
 * come from whichever player currently holds it.
 */
class ForegroundAudioPlayer : Service(), AudioPlayer, PlayerNotificationManager.NotificationListener, Player.Listener, PlayerControls {

    /**
     * Receives state, index, duration and position reports. It stays null until
     * setPlayerStateCallback is called, and until then every report is dropped by the safe calls.
     */
    private var playerStateCallback: PlayerStateCallback? = null
    private val binder = LocalBinder()
    /**
     * Bitmap set through setAlbumArt. buildMetadata adds it to the metadata only when it is
     * non-null.
     */
    private var albumArt: Bitmap? = null
    /**
     * Must be set before refreshCurrentAudio, loadMediaItems, setupNotificationManager or
     * transferToCast run. onStartCommand, playPlaylist and playSingle assign it first, and reading
     * it earlier throws.
     */
    lateinit var playerMode: PlayerMode
    /**
     * Assigned only in setupNotificationManager, which runs on the first preparePlayer call.
     * onPlayerStateChanged, the transfer methods and release all need it to be initialized.
     */
    lateinit var playerNotificationManager: PlayerNotificationManager
    /**
     * Null until the first preparePlayer call and again after release. preparePlayer checks
     * whether it is null to choose between reusing and building, and onDestroy checks it to decide
     * whether to call release.
     */
    private var exoPlayer: ExoPlayer? = null
    /**
     * Queue in playback order. It is cleared and refilled on each play request, and a single track
     * is kept as a one-item list.
     */
    private val playlistAudios = mutableListOf<Audio>()
    /**
     * Source of the title, album and artist in buildMetadata. It is updated on automatic and seek
     * transitions and on every play request.
     */
    private var currentAudio: Audio? = null
    /**
     * Holds the 200 ms progress ticker. startPositionUpdates replaces it with a new instance each
     * time it runs.
     */
    private var intervalDisposable: CompositeDisposable = CompositeDisposable()
    /**
     * Set to true by setupNotificationManager when hideControls is on. Nothing in this class sets
     * it back, and while it is true buildMetadata reports a duration of -1.
     */
    private var controlsHidden = false
    /**
     * Ringer mode saved by enableDndMode before switching to vibrate on pre-M devices.
     * restoreRingerMode writes it back.
     */
    private var ringerModeBackup = AudioManager.RINGER_MODE_NORMAL
    /**
     * Pairs the enable and restore steps. enableDndMode applies the policy only while this is
     * false, and restoreRingerMode resets the interruption filter only while it is true.
     */
    private var doNotDisturbActive = false
    /**
     * Created in preparePlayer only when castContext is non-null, and released and cleared in
     * release.
     */
    private var castPlayer: CastPlayer? = null
    /**
     * True from transferToCast until transferToLocal. While it is true, play, pause, seeks and
     * queries go to castPlayer instead of exoPlayer.
     */
    private var castActive = false
    private var castContext: CastContext? = null
    /**
     * Assigned in setupSessionListener before preparePlayer registers it. In release, the
     * safe-call chain skips evaluating it when castContext is null.
     */
    lateinit var mSessionManagerListener: SessionManagerListener<CastSession>
    /**
     * Last request received. Its hideControls, hidePlayPause, respectAudioFocus and isDNDEnable
     * flags are read during setup and DnD handling.
     */
    private var playerMeta: PlayerMeta? = null
    /**
     * Disk cache used by buildMediaSource for http and https sources. buildMediaSource
     * dereferences it with !!, so sources can only be built after preparePlayer's first-time setup
     * and before release.
     */
    private var cache: SimpleCache? = null

    /**
     * One client with 20-second read and connect timeouts, shared by every network media source.
     */
    private val okHttpClient =
        OkHttpClient.Builder().readTimeout(20L, TimeUnit.SECONDS)
            .connectTimeout(20L, TimeUnit.SECONDS).build()

    /**
     * Gives a client bound in the same process direct access to this service instance.
     */
    inner class LocalBinder : Binder() {
        fun getService(): ForegroundAudioPlayer = this@ForegroundAudioPlayer
    }

    /**
     * The placeholder notification and PlayerNotificationManager post with the same id on the same
     * channel, so the player notification takes the place of the placeholder.
     */
    companion object {
        private val notificationId: Int = 1

        private val playbackChannelId: String = "Playback"
    }

    /**
     * In playlist mode, copies the playlist's audios into the queue when present, then picks the
     * entry at startingIndex (0 when missing). get throws if that index is outside the queue,
     * which includes an empty queue. In single mode, a null audio leaves both the queue and
     * currentAudio unchanged.
     */
    fun refreshCurrentAudio() {
        if (playerMode === PlayerMode.PLAYLIST) {
            val tempPlaylist = playerMeta?.playlist
            tempPlaylist?.audios?.let {
                playlistAudios.clear()
                playlistAudios.addAll(it)
            }
            // Example: startingIndex 2 with five audios selects the third audio. startingIndex 5
            // with five audios throws IndexOutOfBoundsException.
            currentAudio = playlistAudios.get(playerMeta?.playlist?.startingIndex ?: 0)
        } else {
            val tempAudio = playerMeta?.audio
            tempAudio?.let {
                playlistAudios.clear()
                playlistAudios.add(it)
                currentAudio = it
            }
        }
    }

    /**
     * Posts a minimal ongoing media-style notification tied to the session token, so the service
     * is in the foreground before the player is built. Reading mediaSession here creates the
     * session on first use.
     */
    fun startForegroundNotification() {
        createNotificationChannel()
        val notification = NotificationCompat.Builder(this, playbackChannelId)
            .setSmallIcon(R.drawable.ic_notification)

            .setOngoing(true)
            .setVibrate(null)
            .setSound(null)

            .setStyle(MediaStyle().setMediaSession(mediaSession.sessionToken))

            .build()
        // From Android Q the three-argument overload declares the media-playback foreground type.
        // Earlier versions use the two-argument form.
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.Q){
            startForeground(notificationId, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK)
        } else {
            startForeground(notificationId, notification)
        }
    }

    /**
     * Notification channels exist only from Android O, so on older versions this does nothing. The
     * channel is made silent, with no lights and no vibration, and creating it again with the same
     * id leaves those settings as they were.
     */
    fun createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
          val channel = NotificationChannel(
            playbackChannelId,
            getString(R.string.notification_channel_name),
            NotificationManager.IMPORTANCE_DEFAULT
          ).apply {
            setSound(null, null)

            enableLights(false)
            enableVibration(false)
          }

          val notificationManager =
            getSystemService(NotificationManager::class.java) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }
    }

    /**
     * Every bind returns the same LocalBinder.
     */
    override fun onBind(intent: Intent?): IBinder = binder

    /**
     * The meta comes from the "extra_player_meta" serializable extra. If it is missing or of
     * another type, playerMeta is overwritten with null and nothing starts. Otherwise the mode is
     * set first because refreshCurrentAudio reads it, and metadata is pushed before the foreground
     * notification that displays the session.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val meta = intent?.getSerializableExtra("extra_player_meta") as? PlayerMeta
        playerMeta = meta
        if (meta != null) {
            playerMode = meta.playerMode
            refreshCurrentAudio()
            mediaSession.setMetadata(buildMetadata())
            startForegroundNotification()
            // Modes other than PLAYLIST and SINGLE get metadata and a notification but no
            // playback.
            when (playerMode) {
                PlayerMode.PLAYLIST -> playPlaylist(meta)
                PlayerMode.SINGLE -> playSingle(meta)
                else -> {}
            }
        }
        // A null intent, or one without an action, gets START_REDELIVER_INTENT; any intent with an
        // action gets START_STICKY. Example: a start intent carrying only the meta extra returns
        // START_REDELIVER_INTENT.
        return if (intent == null || intent.action == null) START_REDELIVER_INTENT else START_STICKY
    }

    /**
     * When a player already exists, only the queue is reloaded. Otherwise it registers the cast
     * listener, builds the notification manager, cache and ExoPlayer, and starts the ticker. Both
     * paths then pick the active player for the notification and session and apply the focus
     * attributes.
     */
    fun preparePlayer(initialPlaylistIndex: Int) {
        if (exoPlayer != null) {
            // Keeps the current position but applies it to the requested index. Example: at 42000
            // ms in item 1, a call with index 3 reloads the queue and seeks to item 3 at 42000 ms.
            loadMediaItems(exoPlayer!!.currentPosition, initialPlaylistIndex)
        } else {
            // The listener has to exist before the castContext block below registers it.
            setupSessionListener()
            setupNotificationManager()

            // Without a CastContext no cast player is created, so castPlayer stays null and the
            // checks below keep playback local.
            castContext?.let {
                castPlayer = CastPlayer(it, CustomConverter())
                it.sessionManager.addSessionManagerListener(mSessionManagerListener, CastSession::class.java)
            }

            // SimpleCache allows one instance per folder, so any earlier cache is passed to release()
            // and dropped before a new one opens the same "media" folder.
            cache?.release()
            cache = null
            // Opens the cache under cacheDir/media, capped at 262144000 bytes and evicting the
            // least recently used data beyond that.
            cache = SimpleCache(File(cacheDir, "media"), LeastRecentlyUsedCacheEvictor(262144000L), StandaloneDatabaseProvider(this))
            val trackSelector = DefaultTrackSelector(this)
            // Buffering keeps at least 15 s and at most 60 s of audio, starts playing after 2.5 s,
            // and resumes after a rebuffer once 5 s are buffered.
            val loadControl = DefaultLoadControl.Builder().setBufferDurationsMs(
                15000, 60000, 2500, 5000
            ).build()
            // The session is activated before the player starts so media buttons and controllers
            // can reach it.
            mediaSession.isActive = true

            // This is also called on STATE_READY while playing. The doNotDisturbActive flag keeps
            // the policy from being applied twice.
            enableDndMode()

            // With hideControls, the builder omits the 15-second seek increments, so the library
            // defaults apply.
            if (playerMeta?.hideControls == true) {
                exoPlayer =
                    ExoPlayer.Builder(this)
                        .setLoadControl(loadControl)
                        .setTrackSelector(trackSelector)
                        .setHandleAudioBecomingNoisy(true)
                        .setAudioAttributes(AudioAttributes.DEFAULT, playerMeta?.respectAudioFocus ?: true)
                        .setWakeMode(C.WAKE_MODE_NETWORK)
                        .build()
            } else {
                exoPlayer =
                    ExoPlayer.Builder(this)
                        .setLoadControl(loadControl)
                        .setSeekForwardIncrementMs((15000L))
                        .setSeekBackIncrementMs((15000L))
                        .setHandleAudioBecomingNoisy(true)
                        .setTrackSelector(trackSelector)
                        .setAudioAttributes(AudioAttributes.DEFAULT, playerMeta?.respectAudioFocus ?: true)
                        .setWakeMode(C.WAKE_MODE_NETWORK)
                        .build()
            }

            exoPlayer?.addAnalyticsListener(EventLogger(trackSelector, "insight_player"))
            // Removing before adding keeps the service from being registered twice on the same
            // player.
            exoPlayer?.removeListener(this)
            exoPlayer?.addListener(this)
            castPlayer?.removeListener(this)
            castPlayer?.addListener(this)
            // A fresh player starts at position 0 of the requested index, and the ticker starts at
            // the same time.
            loadMediaItems(0, initialPlaylistIndex)
            startPositionUpdates()
            exoPlayer?.setHandleAudioBecomingNoisy(true)
        }

        // Once local setup is done, playback moves to the cast player if isCastSessionAvailable() reports true.
        if (castPlayer?.isCastSessionAvailable() == true) {
            transferToCast()
        }
        // Runs on both paths, so after a reload the notification and session still follow
        // whichever player is active.
        if (castActive) {
            playerNotificationManager.setPlayer(castPlayer)
            mediaSessionConnector.setPlayer(castPlayer)
        } else {
            playerNotificationManager.setPlayer(exoPlayer)
            mediaSessionConnector.setPlayer(exoPlayer)
        }

        playerMeta?.let {
            // When the flag is true, the DEFAULT attributes are replaced with media usage and
            // music content type, with focus handling still on. Otherwise the attributes from the
            // builder stay.
            if(it.respectAudioFocus == true){
                val audioAttribute = AudioAttributes.Builder()
                    .setUsage(C.USAGE_MEDIA)
                    .setContentType(C.AUDIO_CONTENT_TYPE_MUSIC)
                    .build()
                exoPlayer?.setAudioAttributes(audioAttribute, true)
            }

        }

    }

    // Hands the current queue and position over to the cast session.
    private fun transferToCast() {
        // The flag is set before anything else so that controls issued during the hand-off go to
        // the cast player. The local player loses its listener and is paused so the two players do
        // not report or play at the same time.
        castActive = true
        exoPlayer?.removeListener(this)
        exoPlayer?.setPlayWhenReady(false)

        when (playerMode) {
            PlayerMode.PLAYLIST -> {
                // With an empty queue, no cast items are loaded, yet castActive stays true and the
                // notification still switches to castPlayer.
                if (playlistAudios.isNotEmpty()) {
                    val mediaItems = arrayListOf<MediaItem>()
                    playlistAudios.forEach {
                        // Each audio becomes a cast media item with its title, artist and image
                        // URL. The cast queue item travels in the MediaItem tag.
                        val mediaData = MediaData.Builder(it.uri)
                            .setStreamType(1)
                            .setContentType("audio/mpeg")
                            .setMediaType(3)
                            .setTitle(it.audioMeta.title)
                            .setSubtitle(it.audioMeta.artist)
                            .addPhotoUrl(it.audioMeta.imageMeta?.uri).build()

                        val mediaItem = MediaItem.Builder()
                            .setUri(it.uri)
                            .setTag(MediaQueueItem.Builder(mediaData.createMediaInfo()).build())
                            .setMimeType("audio/mpeg")
                            .build()

                        mediaItems.add(mediaItem)
                    }
                    castPlayer?.addListener(this)
                    // Resumes where local playback stood. Example: local item 2 at 30000 ms starts
                    // cast item 2 at 30000 ms. The !! requires exoPlayer to be non-null.
                    castPlayer?.setMediaItems(
                        mediaItems, exoPlayer?.currentMediaItemIndex!!, exoPlayer?.currentPosition!!
                    )
                    castPlayer?.setPlayWhenReady(true)
                }
            }
            else -> {
                currentAudio?.let {
                    // Single mode sends only currentAudio, starting at the local content position.
                    // When currentAudio is null, nothing is sent.
                    val mediaData = MediaData.Builder(it.uri)
                        .setStreamType(1)
                        .setContentType("audio/mpeg")
                        .setMediaType(3)
                        .setTitle(it.audioMeta.title)
                        .setSubtitle(it.audioMeta.artist)
                        .addPhotoUrl(it.audioMeta.imageMeta?.uri).build()
                    val mediaItem = MediaItem.Builder()
                        .setUri(currentAudio?.uri)
                        .setTag(MediaQueueItem.Builder(mediaData.createMediaInfo()).build())
                        .setMimeType("audio/mpeg")
                        .build()
                    castPlayer?.addListener(this)
                    castPlayer?.setMediaItem(mediaItem, exoPlayer?.contentPosition!!)
                    castPlayer?.setPlayWhenReady(true)
                }
            }
        }
        // Setting null first detaches the notification from the old player before attaching the
        // cast player.
        playerNotificationManager.setPlayer(null)
        playerNotificationManager.setPlayer(castPlayer)
        mediaSessionConnector.setPlayer(castPlayer)
    }

    // Takes playback back from the cast session to the local player.
    private fun transferToLocal() {
        // Controls switch back to local first. The notification and session move to exoPlayer, and
        // the cast player is detached and paused.
        castActive = false
        playerNotificationManager.setPlayer(null)
        playerNotificationManager.setPlayer(exoPlayer)
        mediaSessionConnector.setPlayer(exoPlayer)
        castPlayer?.removeListener(this)
        castPlayer?.setPlayWhenReady(false)
        // Example: cast at item 1, 12000 ms seeks the local player to item 1 at 12000 ms. At
        // position 0 the local player keeps the position it was paused at in transferToCast.
        if (!(castPlayer?.currentPosition == 0L)) {
            exoPlayer?.seekTo(castPlayer?.currentMediaItemIndex!!, castPlayer?.currentPosition!!)
        }
        exoPlayer?.addListener(this)
        exoPlayer?.setPlayWhenReady(true)
        // The cast player is stopped only after local playback has been told to resume.
        castPlayer?.stop()
    }

    /**
     * In playlist mode, the queue is rebuilt with playback paused, prepared, seeked to the index
     * and position, then resumed. Audios with a null uri are not added to the player. In single
     * mode only the first audio is used, first() throws on an empty queue, and playWhenReady is
     * not changed.
     */
    private fun loadMediaItems(playbackPosition: Long, initialPlaylistIndex: Int) {
        if (playerMode === PlayerMode.PLAYLIST) {
            exoPlayer?.clearMediaItems()
            playlistAudios.forEach {
                it.uri?.let { uri ->
                    exoPlayer?.addMediaSource(buildMediaSource(uri))
                }
            }
            exoPlayer?.setPlayWhenReady(false)
            exoPlayer?.prepare()
            exoPlayer?.seekTo(initialPlaylistIndex, playbackPosition)
            exoPlayer?.setPlayWhenReady(true)
        } else {
            playlistAudios.first().let {
                it.uri?.let { uri ->
                    exoPlayer?.setMediaSource(
                        buildMediaSource(uri),
                        true
                    )
                }
            }
            exoPlayer?.prepare()
            exoPlayer?.seekTo(playbackPosition)
        }
    }

    /**
     * Only sets playWhenReady on the active player. Actual start depends on its buffering state.
     */
    override fun play() {
        if (castActive) {
            castPlayer?.setPlayWhenReady(true)
        } else {
            exoPlayer?.setPlayWhenReady(true)
        }
    }

    override fun pause() {
        // false removes the foreground state but keeps the notification shown, which lets the
        // system stop the service while it is paused.
        stopForeground(false)
        if (castActive) {
            castPlayer?.setPlayWhenReady(false)
        } else {
            exoPlayer?.setPlayWhenReady(false)
        }
    }

    /**
     * Playlist changes and repeat transitions are ignored. The callback receives the raw player
     * index, while currentAudio is looked up through clampIndex.
     */
    override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {
        Timber.d(
            "MediaItemChanged:${mediaItem?.localConfiguration?.uri}"
        )
        // 1: automatic transition, 2: transition after a seek
        if (reason == Player.MEDIA_ITEM_TRANSITION_REASON_AUTO
            || reason == Player.MEDIA_ITEM_TRANSITION_REASON_SEEK
        ) {
            currentAudio = if (castActive) {
                playerStateCallback?.onIndexChanged(castPlayer?.currentMediaItemIndex ?: 0)
                playlistAudios.get(clampIndex(castPlayer?.currentMediaItemIndex ?: 0))
            } else {
                playerStateCallback?.onIndexChanged(exoPlayer?.currentMediaItemIndex ?: 0)
                playlistAudios.get(clampIndex(exoPlayer?.currentMediaItemIndex ?: 0))
            }
        }
    }

    private fun setupNotificationManager() {
        // The notification's tap intent is the app's launch intent with CLEAR_TOP and SINGLE_TOP.
        // It is null when there is no package manager or no launch activity.
        val intent: Intent?
        val packageManager = this.packageManager
        if (packageManager != null) {
            intent =
                packageManager.getLaunchIntentForPackage(
                    packageName
                )
            intent?.flags =
                (Intent.FLAG_ACTIVITY_CLEAR_TOP
                        or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        } else {
            intent = null
        }
        playerNotificationManager = PlayerNotificationManager
            .Builder(
                this,
                notificationId,
                playbackChannelId
            )
            .setNotificationListener(this)
            .setChannelNameResourceId(R.string.notification_channel_name)
            .setChannelDescriptionResourceId(R.string.playback_channel_description)
            .setMediaDescriptionAdapter(
               NotificationDescriptionAdapter(
                    playlistAudios,
                    this,
                    intent,
                    this,
                )
            )
            .build()

        // Stop, previous and next are turned off here. The meta flags below turn next and previous
        // back on for playlists.
        playerNotificationManager.setPriority(NotificationCompat.PRIORITY_HIGH)
        playerNotificationManager.setMediaSessionToken(mediaSession.sessionToken)
        playerNotificationManager.setSmallIcon(R.drawable.ic_notification)
        playerNotificationManager.setColorized(true)
        playerNotificationManager.setUseStopAction(false)
        playerNotificationManager.setUsePreviousAction(false)
        playerNotificationManager.setUseNextAction(false)

        // Every description request rebuilds metadata from currentAudio and pushes it to the
        // session as a side effect, so the session title follows the current track.
        mediaSessionConnector.setQueueNavigator(object :
            TimelineQueueNavigator(mediaSession) {
            override fun getMediaDescription(
                player: Player,
                windowIndex: Int
            ): MediaDescriptionCompat {
                val mediaMetadata = buildMetadata()
                mediaSession.setMetadata(mediaMetadata)
                return mediaMetadata.description
            }
        })

        playerMeta?.let {
            // The play/pause buttons are shown unless hidePlayPause is set.
            playerNotificationManager.setUsePlayPauseActions(!it.hidePlayPause)
            // Hidden controls remove rewind and fast-forward, including in the compact view, and
            // mark controlsHidden so buildMetadata reports no duration. Playlists keep next and
            // previous in both branches.
            if (it.hideControls) {
                playerNotificationManager.setUseRewindActionInCompactView(false)
                playerNotificationManager.setUseRewindAction(false)
                playerNotificationManager.setUseFastForwardAction(false)
                playerNotificationManager.setUseFastForwardActionInCompactView(false)
                if (playerMode === PlayerMode.PLAYLIST) {
                    playerNotificationManager.setUseNextAction(true)
                    playerNotificationManager.setUsePreviousAction(true)
                }
                controlsHidden = true
            } else {
                playerNotificationManager.setUseRewindAction(true)
                playerNotificationManager.setUseFastForwardAction(true)
                if (playerMode === PlayerMode.PLAYLIST) {
                    playerNotificationManager.setUseNextAction(true)
                    playerNotificationManager.setUsePreviousAction(true)
                }
            }
            // Asks the connector to refresh the session metadata now that the actions have
            // changed.
            mediaSessionConnector.invalidateMediaSessionMetadata()
        }
    }

    /**
     * Lazy so the session is created only on first use. onDestroy checks isInitialized so it
     * releases the session only if it was created.
     */
    private var mediaSessionLazy = lazy { MediaSessionCompat(this, "playback") }

    private val mediaSession: MediaSessionCompat
      get() = mediaSessionLazy.value

    /**
     * Creating the connector also forces the session into existence, because the connector is
     * built with it.
     */
    private var mediaSessionConnectorLazy = lazy { MediaSessionConnector(mediaSession) }

    private val mediaSessionConnector: MediaSessionConnector
      get() = mediaSessionConnectorLazy.value

    fun buildMediaSource(uri: String): MediaSource {
        val dataSourceFactory =
            OkHttpDataSource.Factory(okHttpClient).setUserAgent(Util.getUserAgent(this, "exoPlayerLibrary"))
        val drmSessionManager = DefaultDrmSessionManagerProvider()
        val dataSource = DefaultDataSource.Factory(this)
        val cacheDataSourceFactory =
            CacheDataSource.Factory()
                .setCache(cache!!)
                .setUpstreamDataSourceFactory(dataSourceFactory)

        val mediaSource = if (URLUtil.isHttpUrl(uri) || URLUtil.isHttpsUrl(uri)) {
            when (Util.inferContentType(Uri.parse(uri))) {
                // HLS stream
                C.CONTENT_TYPE_HLS -> {
                    HlsMediaSource.Factory(cacheDataSourceFactory).setDrmSessionManagerProvider(drmSessionManager)
                        .createMediaSource(MediaItem.fromUri(Uri.parse(uri)))
                }
                else -> {
                    ProgressiveMediaSource.Factory(cacheDataSourceFactory).setDrmSessionManagerProvider(drmSessionManager)
                        .createMediaSource(MediaItem.fromUri(Uri.parse(uri)))
                }
            }
        } else {
            val tempFactory = ProgressiveMediaSource.Factory(dataSource)
            tempFactory.setDrmSessionManagerProvider(drmSessionManager)
                .createMediaSource(MediaItem.fromUri(Uri.parse(uri)))
        }
        return mediaSource
    }

    /**
     * stopForeground(true) also removes the notification. Both players are stopped whichever one
     * is active.
     */
    override fun stop() {
        stopForeground(true)
        exoPlayer?.stop()
        castPlayer?.stop()
    }

    /**
     * Returns -1 when the active player is null. ExoPlayer itself reports C.TIME_UNSET while the
     * duration is unknown.
     */
    override fun getDuration(): Long {
        return if (castActive) {
            castPlayer?.duration ?: (-1L)
        } else {
            exoPlayer?.duration ?: (-1L)
        }
    }

    /**
     * IDLE is reported to the callback as BUFFERING. READY maps to PLAYING or PAUSED depending on
     * playWhenReady, and also switches the chronometer and DnD on or off. ENDED reports COMPLETED,
     * leaves the foreground state while keeping the notification, and restores the ringer.
     */
    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        when (playbackState) {
            // idle
            Player.STATE_IDLE -> {
                playerNotificationManager.setUseChronometer(false)
                playerStateCallback?.onStateChanged(PlayerState.BUFFERING)
            }
            // buffering
            Player.STATE_BUFFERING -> {
                playerStateCallback?.onStateChanged(PlayerState.BUFFERING)
                playerNotificationManager.setUseChronometer(false)
            }
            // ready
            Player.STATE_READY -> {
                if (playWhenReady) {
                    this.playerNotificationManager.setUseChronometer(true)
                    playerStateCallback?.onStateChanged(PlayerState.PLAYING)
                    this.playerNotificationManager.invalidate()
                    enableDndMode()
                } else {
                    this.playerNotificationManager.setUseChronometer(false)
                    playerStateCallback?.onStateChanged(PlayerState.PAUSED)
                    restoreRingerMode()
                }
            }
            // ended
            Player.STATE_ENDED -> {
                playerStateCallback?.onStateChanged(PlayerState.COMPLETED)
                stopForeground(false)
                restoreRingerMode()
            }
        }
    }

    override fun onNotificationPosted(
        notificationId: Int,
        notification: Notification,
        ongoing: Boolean
    ) {
    }

    /**
     * Any removal of the player notification, for example the user dismissing it, stops the
     * service.
     */
    override fun onNotificationCancelled(notificationId: Int, dismissedByUser: Boolean) {
        stopSelf()
    }

    /**
     * Replaces the meta, mode and queue, then picks the starting audio. get throws when
     * startingIndex lies outside the queue. After preparePlayer, playback is started on whichever
     * player is active, which can be the cast player if a session was found.
     */
    override fun playPlaylist(playerMeta: PlayerMeta) {
        this.playerMeta = playerMeta
        playerMode = PlayerMode.PLAYLIST

        playerMeta.playlist?.audios?.let {
            playlistAudios.clear()
            playlistAudios.addAll(it)
        }

        currentAudio = playlistAudios.get(playerMeta.playlist?.startingIndex ?: 0)
        preparePlayer(playerMeta.playlist?.startingIndex ?: 0)
        if (castActive) {
            castPlayer?.setPlayWhenReady(true)
        } else {
            exoPlayer?.setPlayWhenReady(true)
        }
    }

    override fun playSingle(playerMeta: PlayerMeta) {
        this.playerMeta = playerMeta

        playerMeta.audio?.let {
            playlistAudios.clear()
            playlistAudios.add(it)
            currentAudio = it
        }

        playerMode = PlayerMode.SINGLE
        preparePlayer(0)
        // Only a repeatCount of exactly 1 sets repeat-one. Example: 3 leaves the player's current
        // repeat mode unchanged.
        if (playerMeta.audio?.repeatCount == 1) {
            // repeat the single item
            exoPlayer?.setRepeatMode(Player.REPEAT_MODE_ONE)
        }
        if (castActive) {
            castPlayer?.setPlayWhenReady(true)
        } else {
            exoPlayer?.setPlayWhenReady(true)
        }
    }

    /**
     * Seeks within the current item of the active player and then resumes. Example: 60000 jumps to
     * one minute into the current track and plays.
     */
    override fun seekTo(position: Long) {
        if (castActive) {
            castPlayer?.seekTo(castPlayer!!.currentMediaItemIndex, position)
            castPlayer?.setPlayWhenReady(true)
        } else {
            exoPlayer?.seekTo(exoPlayer!!.currentMediaItemIndex, position)
            exoPlayer?.setPlayWhenReady(true)
        }
    }

    /**
     * Applies only to the local player. When exoPlayer is null, the elvis return exits without
     * effect, and the cast player's repeat mode is never changed here.
     */
    override fun setRepeatMode(repeatMode: RepeatMode) {
        when (repeatMode) {
            RepeatMode.OFF -> {
                exoPlayer?.setRepeatMode(Player.REPEAT_MODE_OFF) ?: return
            }
            RepeatMode.SINGLE -> {
                exoPlayer?.setRepeatMode(Player.REPEAT_MODE_ONE) ?: return

            }
            RepeatMode.PLAYLIST -> {
                exoPlayer?.setRepeatMode(Player.REPEAT_MODE_ALL) ?: return

            }
            else -> {}
        }
    }

    /**
     * Acts only when isDNDEnable is set. Before Android M it saves the ringer mode and switches to
     * vibrate. On M and later, applyDndPolicy sets an alarms-only filter. On every version,
     * doNotDisturbActive keeps a second call from repeating either step.
     */
    fun enableDndMode(){
        playerMeta?.let {
            if(it.isDNDEnable){
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M && !doNotDisturbActive) {
                    val am= getSystemService(AUDIO_SERVICE) as AudioManager
                    ringerModeBackup = am.ringerMode
                    if (am.ringerMode != AudioManager.RINGER_MODE_VIBRATE) {
                        am.ringerMode = AudioManager.RINGER_MODE_VIBRATE
                    }
                }
                if(!doNotDisturbActive){
                    applyDndPolicy()
                }
            }
        }
    }

    /**
     * The string keys match MediaMetadataCompat's standard metadata keys. The artist is written as
     * both ARTIST and AUTHOR. With no player, or with hidden controls, the duration is -1.
     */
    private fun buildMetadata(): MediaMetadataCompat {
        val builder = MediaMetadataCompat.Builder()

        when (controlsHidden) {
            true -> builder.putLong("android.media.metadata.DURATION", -1L)
            else -> builder.putLong("android.media.metadata.DURATION", exoPlayer?.duration ?: -1L)
        }
        builder.let {
            albumArt?.let { image ->
                it.putBitmap(
                    "android.media.metadata.ALBUM_ART",
                    image
                )
            }
        }

        builder.putString(
            "android.media.metadata.TITLE",
            currentAudio?.audioMeta?.title
        )
        builder.putString(
            "android.media.metadata.ALBUM",
            currentAudio?.audioMeta?.album
        )
        builder.putString(
            "android.media.metadata.ARTIST",
            currentAudio?.audioMeta?.artist
        )
        builder.putString(
            "android.media.metadata.AUTHOR",
            currentAudio?.audioMeta?.artist
        )

        return builder.build()
    }

    /**
     * On Android M and later, the filter becomes alarms-only only if notification-policy access
     * has been granted. The flag is set to true regardless, so restoreRingerMode will later try to
     * reset the filter.
     */
    fun applyDndPolicy() {

        when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.M -> {
                val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
                if (notificationManager.isNotificationPolicyAccessGranted) {
                    notificationManager.setInterruptionFilter(NotificationManager.INTERRUPTION_FILTER_ALARMS)
                }
            }
        }
        doNotDisturbActive = true
    }

    /**
     * Before Android M, the saved ringer mode is written back on every call, without checking
     * doNotDisturbActive. On M and later, the filter returns to ALL only while the flag is set,
     * and the flag is then cleared.
     */
    fun restoreRingerMode(){
        playerMeta?.let {
            if(it.isDNDEnable){
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    val am= getSystemService(AUDIO_SERVICE) as AudioManager
                    if (am.ringerMode != ringerModeBackup) {
                        am.ringerMode = ringerModeBackup
                    }
                }
                if(doNotDisturbActive){
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
                        if (notificationManager.isNotificationPolicyAccessGranted) {
                            notificationManager.setInterruptionFilter(NotificationManager.INTERRUPTION_FILTER_ALL)
                        }
                    }
                    doNotDisturbActive = false
                }
            }
        }
    }
    /**
     * ExoPlayer's seekToPrevious goes to the previous item only near the start of the current one,
     * and otherwise restarts the current item. Playback resumes afterwards in both cases.
     */
    override fun previous() {
        if (castActive) {
            castPlayer?.seekToPrevious()
        } else {
            exoPlayer?.seekToPrevious()
        }
        play()
    }

    /**
     * Moves to the next item of the active player, if there is one, and resumes playback.
     */
    override fun next() {
        if (castActive) {
            castPlayer?.seekToNext()
        } else {
            exoPlayer?.seekToNext()
        }
        play()
    }

    /**
     * Jumps to the start of the given item without changing playWhenReady.
     */
    override fun skipToIndex(index: Int) {
        if (castActive) {
            castPlayer?.seekTo(index, 0L)
        } else {
            exoPlayer?.seekTo(index, 0L)
        }
    }

    /**
     * Replaces the queue entry at index, or at the current item when index is null, and set throws
     * when that index is out of range. The position is captured before the swap so playback
     * resumes at the same point. The replacement is a plain MediaItem built by the player's
     * default source factory, not through buildMediaSource and its cache.
     */
    override fun retryAudio(audio: Audio, index: Int?) {
        val currentPosition = exoPlayer?.currentPosition ?: 0L
        if (playerMode === PlayerMode.PLAYLIST) {
            val currentIndex = index ?: exoPlayer?.currentMediaItemIndex ?: 0
            playlistAudios.set(currentIndex, audio)
            audio.uri?.let {
                Timber.d(
                    "Retry:$it"
                )
                exoPlayer?.removeMediaItem(currentIndex)
                exoPlayer?.addMediaItem(currentIndex, MediaItem.fromUri(it))
                exoPlayer?.setPlayWhenReady(false)
                exoPlayer?.prepare()
                exoPlayer?.seekTo(currentIndex, currentPosition)
                exoPlayer?.setPlayWhenReady(true)
            }
        } else {
            audio.uri?.let {
                Timber.d(
                    "Retry:$it"
                )
                exoPlayer?.setMediaItem(
                    MediaItem.fromUri(it),
                    currentPosition
                )
                exoPlayer?.setPlayWhenReady(false)
                exoPlayer?.prepare()
                exoPlayer?.setPlayWhenReady(true)
            }
        }
    }

    /**
     * Changes only the local player, and only when the value differs.
     */
    override fun setVolume(volume: Float) {
      if (exoPlayer?.volume != volume) {
        exoPlayer?.setVolume(volume)
      }
    }

    // Reports duration and position to the callback every 200 ms while playing.
    private fun startPositionUpdates() {
        // The old ticker is disposed first. A new CompositeDisposable is needed because RxJava
        // immediately disposes anything added to an already disposed composite.
        if (!intervalDisposable.isDisposed) {
            intervalDisposable.dispose()
        }
        intervalDisposable = CompositeDisposable()
        Observable.interval(200L, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .filter { isPlayingCheck(this@ForegroundAudioPlayer, it) }
            .doOnNext { reportProgress(this@ForegroundAudioPlayer, it) }
            .subscribe()
            .dispose(intervalDisposable)
    }

    /**
     * Reports 1.0 when there is no local player.
     */
    override fun getVolume(): Float = exoPlayer?.volume ?: 1.00f

    /**
     * Returns -1 when the active player is null.
     */
    override fun getCurrentPosition(): Long {
        return if (castActive) {
            castPlayer?.currentPosition ?: (-1L)
        } else {
            exoPlayer?.currentPosition ?: (-1L)
        }
    }

    /**
     * Returns 0 when the active player is null.
     */
    override fun getCurrentIndex(): Int {
        return if (castActive) {
            castPlayer?.currentMediaItemIndex ?: 0
        } else {
            exoPlayer?.currentMediaItemIndex ?: 0
        }
    }

    override fun setPlayerStateCallback(playerStateCallback: PlayerStateCallback) {
        this.playerStateCallback = playerStateCallback
    }

    override fun setAlbumArt(bitmap: Bitmap) {
        albumArt = bitmap
        // Only asks the connector to refresh the session metadata. The bitmap enters buildMetadata
        // output the next time that method runs.
        mediaSessionConnector.invalidateMediaSessionMetadata()
    }

    /**
     * Requires playerNotificationManager to be initialized. The notification and session are
     * detached before the player is released, and the cache is released so a later preparePlayer
     * can open the same folder. RELEASED is reported before the ticker is disposed.
     */
    override fun release() {
        stop()
        playerNotificationManager.setPlayer(null)
        restoreRingerMode()
        playlistAudios.clear()
        castContext?.sessionManager?.removeSessionManagerListener(mSessionManagerListener, CastSession::class.java)
        mediaSessionConnector.setPlayer(null)
        exoPlayer?.release()
        cache?.release()
        cache = null
        exoPlayer = null
        castPlayer?.stop()
        castPlayer?.removeListener(this)
        castPlayer?.release()
        castPlayer = null

        playerStateCallback?.onStateChanged(PlayerState.RELEASED)
        intervalDisposable.dispose()
    }

    override fun onTaskRemoved(rootIntent: Intent) {
        // Swiping the app away from recents ends foreground playback through stopServiceCompat.
        stopServiceCompat()
        super.onTaskRemoved(rootIntent)
    }

    override fun onDestroy() {
        // A non-null exoPlayer means preparePlayer's first-time setup ran, so the notification
        // manager that release uses is initialized.
        if (exoPlayer != null) {
            release()
        }
        if (mediaSessionLazy.isInitialized()) {
            mediaSession.release()
        }
        super.onDestroy()
    }

    /**
     * From Android O this only drops the foreground state and removes the notification. Before O
     * it stops the service.
     */
    fun stopServiceCompat() {
        if (Util.SDK_INT >= Build.VERSION_CODES.O) {
            stopForeground(true)
        } else {
            stopSelf()
        }
    }

    /**
     * Ticks pass this filter only while the active player's isPlaying is true.
     */
    private fun isPlayingCheck(player: ForegroundAudioPlayer, l: Long?): Boolean {
        return if (player.castActive) {
            player.castPlayer?.isPlaying ?: false
        } else {
            player.exoPlayer?.isPlaying ?: false
        }
    }

    /**
     * Sends duration and then position from the active player, using 0 when that player is null.
     */
    private fun reportProgress(player: ForegroundAudioPlayer, l: Long?) {
        if (player.castActive) {
            player.playerStateCallback?.onDurationChanged(player.castPlayer?.duration ?: 0L)
            player.playerStateCallback?.onPositionChanged(player.castPlayer?.currentPosition ?: 0L)
        } else {
            player.playerStateCallback?.onDurationChanged(player.exoPlayer?.duration ?: 0L)
            player.playerStateCallback?.onPositionChanged(player.exoPlayer?.currentPosition ?: 0L)
        }
    }

    /**
     * Indexes below the queue size pass through, and larger ones fall back to 0. Example: with 3
     * audios, index 2 stays 2 and index 3 becomes 0.
     */
    fun clampIndex(currentIndex: Int): Int {
        return if (currentIndex < playlistAudios.size) {
            currentIndex
        } else {
            0
        }
    }

    /**
     * True when the active network is connected or still connecting, and false when there is no
     * active network.
     */
    fun isNetworkConnected(): Boolean {
        val connMgr =
            getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = connMgr.activeNetworkInfo
        return networkInfo != null && (networkInfo.isConnectedOrConnecting)
    }


    override fun onPlayerError(error: PlaybackException) {
        // ERROR reaches the callback unless a connection is up and the failure is a network
        // connection error; in that case prepare() is called on the player again instead.
        if (!isNetworkConnected()) {
            playerStateCallback?.onStateChanged(PlayerState.ERROR)
        } else if (error.errorCode == PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_FAILED
            || error.errorCode == PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_TIMEOUT) {
            exoPlayer?.prepare()
        } else {
            playerStateCallback?.onStateChanged(PlayerState.ERROR)
        }
        // The error's timestamp and the current audio's URI are logged alongside the full
        // exception.
        Timber.d("Event time in millis : ${error.timestampMs} \n Path or URL: ${currentAudio?.uri}")
        Timber.e(error)
    }

    private fun setupSessionListener() {
        // Only session start and session end trigger a hand-off. The other callbacks do nothing.
        mSessionManagerListener = object : SessionManagerListener<CastSession> {

            override
            fun onSessionStarting(session: CastSession) {
            }

            override
            fun onSessionResuming(session: CastSession, sessionId: String) {

            }

            override
            fun onSessionSuspended(session: CastSession, reason: Int) {
            }

            override
            fun onSessionEnding(session: CastSession) {
            }

            override
            fun onSessionStartFailed(session: CastSession, error: Int) {

            }

            override
            fun onSessionResumeFailed(session: CastSession, error: Int) {
            }

            override
            fun onSessionResumed(session: CastSession, wasSuspended: Boolean) {

            }

            override
            fun onSessionStarted(session: CastSession, sessionId: String) {
                // The transfer is posted to the main looper 1000 ms after the session starts, so
                // it runs on the main thread.
                Handler(Looper.getMainLooper()).postDelayed(
                    Runnable { transferToCast() },
                    1000L
                )
            }

            override
            fun onSessionEnded(session: CastSession, error: Int) {
                // When the cast session ends, playback moves back to the local player from the
                // cast position.
                transferToLocal()
            }
        }
    }
}
