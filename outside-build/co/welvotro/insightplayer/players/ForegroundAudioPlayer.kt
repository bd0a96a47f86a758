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

import co.welvotro.insightplayer.models.Audio
import co.welvotro.insightplayer.models.CustomConverter
import co.welvotro.insightplayer.models.MediaData
import co.welvotro.insightplayer.models.PlayerMeta
import co.welvotro.insightplayer.models.RepeatMode

import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSource
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import com.google.android.exoplayer2.util.EventLogger
import com.google.android.exoplayer2.util.Util

import f7.f_2

import h7.n_2

import java.io.File
import java.util.concurrent.TimeUnit

import m5.s_2

import player.AudioPlayer
import player.PlayerControls
import player.PlayerStateCallback

import playback.DrmProvider
import playback.NotificationDescriptionAdapter
import playback.PlayerMode
import playback.PlayerState
import playback.addTo

import res.Drawables
import res.Strings

import w7.e_2
import w7.r_2

import yi.x_2

class ForegroundAudioPlayer : Service(), AudioPlayer, f_2.g_2, Player.Listener, PlayerControls {

    private var playerStateCallback: PlayerStateCallback? = null
    private val binder = LocalBinder()
    private var albumArt: Bitmap? = null
    lateinit var playerMode: PlayerMode
    lateinit var playerNotificationManager: f_2
    private var exoPlayer: ExoPlayer? = null
    private val playlistAudios = mutableListOf<Audio>()
    private var currentAudio: Audio? = null
    private var intervalDisposable: zh.a_2 = zh.a_2()
    private var controlsHidden = false
    private var ringerModeBackup = AudioManager.RINGER_MODE_NORMAL
    private var doNotDisturbActive = false
    private var castPlayer: s_2? = null
    private var castActive = false
    private var castContext: w7.b_2? = null
    lateinit var mSessionManagerListener: r_2<e_2>
    private var playerMeta: PlayerMeta? = null
    private var cache: SimpleCache? = null

    private val okHttpClient =
        x_2.a_2().G(20L, TimeUnit.SECONDS)
            .b(20L, TimeUnit.SECONDS).a()

    inner class LocalBinder : Binder() {
        fun getService(): ForegroundAudioPlayer = this@ForegroundAudioPlayer
    }

    companion object {
        /**
         * The same id goes to startForeground and to the notification manager builder, so both
         * post into the one notification slot.
         */
        private val notificationId: Int = 1

        private val playbackChannelId: String = "Playback"
    }

    fun refreshCurrentAudio() {
        if (playerMode === PlayerMode.PLAYLIST) {
            val tempPlaylist = playerMeta?.playlist
            tempPlaylist?.audios?.let {
                playlistAudios.clear()
                playlistAudios.addAll(it)
            }
            // A missing startingIndex falls back to 0; an index outside playlistAudios, or an
            // empty list, throws.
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

    fun startForegroundNotification() {
        createNotificationChannel()
        val notification = y.l_2.e_2(this, playbackChannelId)
            .J(Drawables.notificationIcon)

            .o(true)
            .Q(null)
            .K(null)

            .L(d1.c_2().s(mediaSession.e()))

            .c()
        // From Q on, the type passed here has to match a media playback foregroundServiceType
        // declared for the service.
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.Q){
            startForeground(notificationId, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK)
        } else {
            startForeground(notificationId, notification)
        }
    }

    fun createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
          val channel = NotificationChannel(
            playbackChannelId,
            getString(Strings.playbackChannelName),
            NotificationManager.IMPORTANCE_DEFAULT
          ).apply {
            // Sound, lights and vibration are off so that frequent playback updates on a
            // default-importance channel do not alert the user.
            setSound(null, null)

            enableLights(false)
            enableVibration(false)
          }

          val notificationManager =
            getSystemService(NotificationManager::class.java) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }
    }

    override fun onBind(intent: Intent?): IBinder = binder

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Without a PlayerMeta extra nothing is set up and playerMode stays uninitialised, so
        // later reads of it will throw.
        val meta = intent?.getSerializableExtra("extra_player_meta") as? PlayerMeta
        playerMeta = meta
        if (meta != null) {
            playerMode = meta.playerMode
            refreshCurrentAudio()
            mediaSession.n(buildMetadata())
            // The foreground notification is posted before playback starts, so the service is
            // already foreground by the time loading begins.
            startForegroundNotification()
            when (playerMode) {
                PlayerMode.PLAYLIST -> playPlaylist(meta)
                PlayerMode.SINGLE -> playSingle(meta)
                else -> {}
            }
        }
        // A null intent or a null action asks the system to redeliver the last intent after a
        // kill; any other intent restarts the service sticky, with a null intent.
        return if (intent == null || intent.action == null) START_REDELIVER_INTENT else START_STICKY
    }

    fun preparePlayer(initialPlaylistIndex: Int) {
        if (exoPlayer != null) {
            // A player that already exists is reloaded at its current position; a new one starts
            // from position 0.
            loadMediaItems(exoPlayer!!.u(), initialPlaylistIndex)
        } else {
            setupSessionListener()
            setupNotificationManager()

            castContext?.let {
                castPlayer = s_2(it, CustomConverter())
                it.c().a(mSessionManagerListener, e_2::class.java)
            }

            // SimpleCache allows one instance per folder, so any earlier cache is passed to y()
            // and dropped before a new one opens the same "media" folder.
            cache?.y()
            cache = null
            // 262144000 is 250 × 1024 × 1024.
            cache = SimpleCache(File(cacheDir, "media"), n_2(262144000L), j5.b_2(this))
            val trackSelector = e7.l_2(this)
            val loadControl = g5.d_2.a_2().c(
                15000, 60000, 2500, 5000
            ).a()
            mediaSession.j(true)

            enableDndMode()

            if (playerMeta?.hideControls == true) {
                exoPlayer =
                    ExoPlayer.Builder(this)
                        .t(loadControl)
                        .x(trackSelector)
                        .r(true)
                        .q(i5.e_2.u, playerMeta?.respectAudioFocus ?: true)
                        .y(2)
                        .h()
            } else {
                exoPlayer =
                    ExoPlayer.Builder(this)
                        .t(loadControl)
                        .w((15000L))
                        .v((15000L))
                        .r(true)
                        .x(trackSelector)
                        .q(i5.e_2.u, playerMeta?.respectAudioFocus ?: true)
                        .y(2)
                        .h()
            }

            exoPlayer?.n(EventLogger(trackSelector, "insight_player"))
            exoPlayer?.K(this)
            exoPlayer?.b0(this)
            castPlayer?.K(this)
            castPlayer?.b0(this)
            // The cache has to exist before this call, because buildMediaSource dereferences it
            // with !!.
            loadMediaItems(0, initialPlaylistIndex)
            startPositionUpdates()
            exoPlayer?.h(true)
        }

        // Once local setup is done, playback moves to the cast player if q1() reports true.
        if (castPlayer?.q1() == true) {
            transferToCast()
        }
        // The notification and the session connector always follow whichever player is active.
        if (castActive) {
            playerNotificationManager.x(castPlayer)
            mediaSessionConnector.I(castPlayer)
        } else {
            playerNotificationManager.x(exoPlayer)
            mediaSessionConnector.I(exoPlayer)
        }

        playerMeta?.let {
            if(it.respectAudioFocus == true){
                val audioAttribute = i5.e_2.d_2()
                    .f(1)
                    .c(2)
                    .a()
                exoPlayer?.m(audioAttribute, true)
            }

        }

    }

    // Hands the current queue and position over to the cast session.
    private fun transferToCast() {
        castActive = true
        exoPlayer?.K(this)
        exoPlayer?.X(false)

        when (playerMode) {
            PlayerMode.PLAYLIST -> {
                // With an empty playlist nothing is sent to the cast player, but castActive and
                // the notification still switch over.
                if (playlistAudios.isNotEmpty()) {
                    val mediaItems = arrayListOf<MediaItem>()
                    playlistAudios.forEach {
                        val mediaData = MediaData.Builder(it.uri)
                            .setStreamType(1)
                            .setContentType("audio/mpeg")
                            .setMediaType(3)
                            .setTitle(it.audioMeta.title)
                            .setSubtitle(it.audioMeta.artist)
                            .addPhotoUrl(it.audioMeta.imageMeta?.uri).build()

                        val mediaItem = MediaItem.Builder()
                            .i(it.uri)
                            .g(v7.n_2.a_2(mediaData.createMediaInfo()).a())
                            .e("audio/mpeg")
                            .a()

                        mediaItems.add(mediaItem)
                    }
                    castPlayer?.b0(this)
                    // This reads the local player's index and position with !!, so exoPlayer must
                    // be non-null here.
                    castPlayer?.V(
                        mediaItems, exoPlayer?.j0()!!, exoPlayer?.u()!!
                    )
                    castPlayer?.X(true)
                }
            }
            else -> {
                currentAudio?.let {
                    val mediaData = MediaData.Builder(it.uri)
                        .setStreamType(1)
                        .setContentType("audio/mpeg")
                        .setMediaType(3)
                        .setTitle(it.audioMeta.title)
                        .setSubtitle(it.audioMeta.artist)
                        .addPhotoUrl(it.audioMeta.imageMeta?.uri).build()
                    val mediaItem = MediaItem.Builder()
                        .i(currentAudio?.uri)
                        .g(v7.n_2.a_2(mediaData.createMediaInfo()).a())
                        .e("audio/mpeg")
                        .a()
                    castPlayer?.b0(this)
                    // The local player's position carries over; a null exoPlayer throws here.
                    castPlayer?.Q(mediaItem, exoPlayer?.a0()!!)
                    castPlayer?.X(true)
                }
            }
        }
        playerNotificationManager.x(null)
        playerNotificationManager.x(castPlayer)
        mediaSessionConnector.I(castPlayer)
    }

    // Takes playback back from the cast session to the local player.
    private fun transferToLocal() {
        castActive = false
        playerNotificationManager.x(null)
        playerNotificationManager.x(exoPlayer)
        mediaSessionConnector.I(exoPlayer)
        castPlayer?.K(this)
        castPlayer?.X(false)
        // A cast position of exactly 0 skips the seek, so the local player resumes where it
        // paused.
        if (!(castPlayer?.u() == 0L)) {
            // The cast index is applied to the local player as is, so both players must hold the
            // same items in the same order.
            exoPlayer?.x(castPlayer?.j0()!!, castPlayer?.u()!!)
        }
        exoPlayer?.b0(this)
        exoPlayer?.X(true)
        castPlayer?.stop()
    }

    private fun loadMediaItems(playbackPosition: Long, initialPlaylistIndex: Int) {
        if (playerMode === PlayerMode.PLAYLIST) {
            // Audios with a null uri are skipped, so player indices shift past them: if entry 1
            // has no uri, player item 1 is playlistAudios[2].
            playlistAudios.forEach {
                it.uri?.let { uri ->
                    exoPlayer?.e(buildMediaSource(uri))
                }
            }
            exoPlayer?.X(false)
            exoPlayer?.t()
            exoPlayer?.x(initialPlaylistIndex, playbackPosition)
            exoPlayer?.X(true)
        } else {
            // Single mode needs at least one entry; first() throws on an empty list, for example
            // when meta.audio was null.
            playlistAudios.first().let {
                it.uri?.let { uri ->
                    exoPlayer?.q(
                        buildMediaSource(uri),
                        true
                    )
                }
            }
            exoPlayer?.t()
            exoPlayer?.H(playbackPosition)
        }
    }

    override fun play() {
        if (castActive) {
            castPlayer?.X(true)
        } else {
            exoPlayer?.X(true)
        }
    }

    override fun pause() {
        // The notification stays up but the service is no longer foreground, so it can be swiped
        // away or stopped by the system.
        stopForeground(false)
        if (castActive) {
            castPlayer?.X(false)
        } else {
            exoPlayer?.X(false)
        }
    }

    override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {
        yj.a_2.a(
            "MediaItemChanged:${mediaItem?.p?.a}"
        )
        // 1: automatic transition, 2: transition after a seek
        if (reason == 1
            || reason == 2
        ) {
            // The callback gets the raw player index, while currentAudio uses the clamped one.
            currentAudio = if (castActive) {
                playerStateCallback?.onIndexChanged(castPlayer?.j0() ?: 0)
                playlistAudios.get(clampIndex(castPlayer?.j0() ?: 0))
            } else {
                playerStateCallback?.onIndexChanged(exoPlayer?.j0() ?: 0)
                playlistAudios.get(clampIndex(exoPlayer?.j0() ?: 0))
            }
        }
    }

    private fun setupNotificationManager() {
        val intent: Intent?
        val packageManager = this.packageManager
        if (packageManager != null) {
            intent =
                packageManager.getLaunchIntentForPackage(
                    packageName
                )
            // CLEAR_TOP with SINGLE_TOP brings back an existing activity instance instead of
            // stacking a new one.
            intent?.flags =
                (Intent.FLAG_ACTIVITY_CLEAR_TOP
                        or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        } else {
            intent = null
        }
        playerNotificationManager = f_2
            .c_2(
                this,
                notificationId,
                playbackChannelId
            )
            .e(this)
            .c(Strings.playbackChannelName)
            .b(Strings.playbackChannelDescription)
            .d(
               NotificationDescriptionAdapter(
                    playlistAudios,
                    this,
                    intent,
                    this,
                )
            )
            .a()

        playerNotificationManager.y(1)
        playerNotificationManager.w(mediaSession.e())
        playerNotificationManager.z(Drawables.notificationIcon)
        playerNotificationManager.u(true)
        playerNotificationManager.I(false)
        playerNotificationManager.F(false)
        playerNotificationManager.D(false)

        mediaSessionConnector.J(object :
            n5.c_2(mediaSession) {
            override fun getMediaDescription(
                player: Player,
                windowIndex: Int
            ): MediaDescriptionCompat {
                // Each description request rebuilds the metadata and pushes it to the session, so
                // title, duration and art follow currentAudio.
                val mediaMetadata = buildMetadata()
                mediaSession.n(mediaMetadata)
                return mediaMetadata.e()
            }
        })

        playerMeta?.let {
            playerNotificationManager.E(!it.hidePlayPause)
            if (it.hideControls) {
                playerNotificationManager.H(false)
                playerNotificationManager.G(false)
                playerNotificationManager.B(false)
                playerNotificationManager.C(false)
                if (playerMode === PlayerMode.PLAYLIST) {
                    playerNotificationManager.D(true)
                    playerNotificationManager.F(true)
                }
                controlsHidden = true
            } else {
                playerNotificationManager.G(true)
                playerNotificationManager.B(true)
                if (playerMode === PlayerMode.PLAYLIST) {
                    playerNotificationManager.D(true)
                    playerNotificationManager.F(true)
                }
            }
            mediaSessionConnector.F()
        }
    }

    /**
     * lazy defers building the session until first use, after the service's context is attached; a
     * plain initializer would run before that.
     */
    private var mediaSessionLazy = lazy { MediaSessionCompat(this, "playback") }

    private val mediaSession: MediaSessionCompat
      get() = mediaSessionLazy.value

    private var mediaSessionConnectorLazy = lazy { n5.a_2(mediaSession) }

    private val mediaSessionConnector: n5.a_2
      get() = mediaSessionConnectorLazy.value

    fun buildMediaSource(uri: String): MediaSource {
        val dataSourceFactory =
            o5.a_2.b_2(okHttpClient).c(Util.getUserAgent(this, "exoPlayerLibrary"))
        val drmSessionManager = DrmProvider()
        val dataSource = DefaultDataSource.Factory(this)
        val cacheDataSourceFactory =
            CacheDataSource.Factory()
                .d(cache!!)
                .e(dataSourceFactory)

        // Only http and https URIs go through the cache; any other URI is read directly with
        // DefaultDataSource and bypasses it.
        val mediaSource = if (URLUtil.isHttpUrl(uri) || URLUtil.isHttpsUrl(uri)) {
            when (Util.inferContentType(Uri.parse(uri))) {
                // HLS stream
                2 -> {
                    HlsMediaSource.Factory(cacheDataSourceFactory).c(drmSessionManager)
                        .b(MediaItem.e(Uri.parse(uri)))
                }
                else -> {
                    ProgressiveMediaSource.Factory(cacheDataSourceFactory).c(drmSessionManager)
                        .b(MediaItem.e(Uri.parse(uri)))
                }
            }
        } else {
            val tempFactory = ProgressiveMediaSource.Factory(dataSource)
            tempFactory.c(drmSessionManager)
                .b(MediaItem.e(Uri.parse(uri)))
        }
        return mediaSource
    }

    override fun stop() {
        stopForeground(true)
        exoPlayer?.stop()
        castPlayer?.stop()
    }

    override fun getDuration(): Long {
        return if (castActive) {
            // -1 means no player is available.
            castPlayer?.r() ?: (-1L)
        } else {
            exoPlayer?.r() ?: (-1L)
        }
    }

    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        when (playbackState) {
            // idle
            1 -> {
                playerNotificationManager.A(false)
                playerStateCallback?.onStateChanged(PlayerState.BUFFERING)
            }
            // buffering
            2 -> {
                playerStateCallback?.onStateChanged(PlayerState.BUFFERING)
                playerNotificationManager.A(false)
            }
            // ready
            3 -> {
                // Ready while playing turns do-not-disturb on; ready while paused restores the
                // ringer.
                if (playWhenReady) {
                    this.playerNotificationManager.A(true)
                    playerStateCallback?.onStateChanged(PlayerState.PLAYING)
                    this.playerNotificationManager.q()
                    enableDndMode()
                } else {
                    this.playerNotificationManager.A(false)
                    playerStateCallback?.onStateChanged(PlayerState.PAUSED)
                    restoreRingerMode()
                }
            }
            // ended
            4 -> {
                playerStateCallback?.onStateChanged(PlayerState.COMPLETED)
                // When playback ends the notification is kept, but the service leaves the
                // foreground.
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

    override fun onNotificationCancelled(notificationId: Int, dismissedByUser: Boolean) {
        // Dismissing the notification ends the service.
        stopSelf()
    }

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
            castPlayer?.X(true)
        } else {
            exoPlayer?.X(true)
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
        // Only repeatCount 1 changes the repeat mode; other values leave it as it was.
        if (playerMeta.audio?.repeatCount == 1) {
            // repeat the single item
            exoPlayer?.z(1)
        }
        if (castActive) {
            castPlayer?.X(true)
        } else {
            exoPlayer?.X(true)
        }
    }

    override fun seekTo(position: Long) {
        if (castActive) {
            // The seek stays in the current item; playback also resumes.
            castPlayer?.x(castPlayer!!.j0(), position)
            castPlayer?.X(true)
        } else {
            exoPlayer?.x(exoPlayer!!.j0(), position)
            exoPlayer?.X(true)
        }
    }

    override fun setRepeatMode(repeatMode: RepeatMode) {
        // Repeat mode is applied to the local player only; the cast player keeps its own.
        when (repeatMode) {
            RepeatMode.OFF -> {
                exoPlayer?.z(0) ?: return
            }
            RepeatMode.SINGLE -> {
                exoPlayer?.z(1) ?: return

            }
            RepeatMode.PLAYLIST -> {
                exoPlayer?.z(2) ?: return

            }
            else -> {}
        }
    }

    fun enableDndMode(){
        playerMeta?.let {
            if(it.isDNDEnable()){
                // setInterruptionFilter needs M, so older devices switch the ringer to vibrate and
                // keep the previous mode for restoreRingerMode.
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    val am= getSystemService(AUDIO_SERVICE) as AudioManager
                    ringerModeBackup = am.ringerMode
                    if (am.ringerMode != AudioManager.RINGER_MODE_VIBRATE) {
                        am.ringerMode = AudioManager.RINGER_MODE_VIBRATE
                    }
                }
                // The flag stops the policy from being applied again on every ready-and-playing
                // event.
                if(!doNotDisturbActive){
                    applyDndPolicy()
                }
            }
        }
    }

    private fun buildMetadata(): MediaMetadataCompat {
        val builder = MediaMetadataCompat.Builder()

        when (controlsHidden) {
            // With controls hidden the duration is reported as -1, so no length is published.
            true -> builder.c("android.media.metadata.DURATION", -1L)
            else -> builder.c("android.media.metadata.DURATION", exoPlayer?.r() ?: -1L)
        }
        builder.let {
            albumArt?.let { image ->
                it.b(
                    "android.media.metadata.ALBUM_ART",
                    image
                )
            }
        }

        builder.e(
            "android.media.metadata.TITLE",
            currentAudio?.audioMeta?.title
        )
        builder.e(
            "android.media.metadata.ALBUM",
            currentAudio?.audioMeta?.album
        )
        builder.e(
            "android.media.metadata.ARTIST",
            currentAudio?.audioMeta?.artist
        )
        // The artist is reused as the author.
        builder.e(
            "android.media.metadata.AUTHOR",
            currentAudio?.audioMeta?.artist
        )

        return builder.a()
    }

    fun applyDndPolicy() {

        when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.M -> {
                val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
                if (notificationManager.isNotificationPolicyAccessGranted) {
                    notificationManager.setInterruptionFilter(NotificationManager.INTERRUPTION_FILTER_ALARMS)
                }
            }
        }
        // The flag is set even below M or without policy access, when no filter was applied.
        doNotDisturbActive = true
    }

    fun restoreRingerMode(){
        playerMeta?.let {
            if(it.isDNDEnable()){
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    val am= getSystemService(AUDIO_SERVICE) as AudioManager
                    if (am.ringerMode != ringerModeBackup) {
                        am.ringerMode = ringerModeBackup
                    }
                }
                // The filter is reset to INTERRUPTION_FILTER_ALL, not to whatever filter was
                // active before playback.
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
    override fun previous() {
        if (castActive) {
            castPlayer?.L()
        } else {
            exoPlayer?.L()
        }
        play()
    }

    override fun next() {
        if (castActive) {
            castPlayer?.f0()
        } else {
            exoPlayer?.f0()
        }
        play()
    }

    override fun skipToIndex(index: Int) {
        if (castActive) {
            castPlayer?.x(index, 0L)
        } else {
            exoPlayer?.x(index, 0L)
        }
    }

    override fun retryAudio(audio: Audio, index: Int?) {
        // The position is captured before any change so the replacement resumes at the same point.
        val currentPosition = exoPlayer?.u() ?: 0L
        if (playerMode === PlayerMode.PLAYLIST) {
            // An explicit index wins, then the player's current index, then 0; set throws if it is
            // out of range.
            val currentIndex = index ?: exoPlayer?.j0() ?: 0
            playlistAudios.set(currentIndex, audio)
            audio.uri?.let {
                yj.a_2.a(
                    "Retry:$it"
                )
                exoPlayer?.R(currentIndex)
                exoPlayer?.u0(currentIndex, MediaItem.f(it))
                exoPlayer?.X(false)
                exoPlayer?.t()
                exoPlayer?.x(currentIndex, currentPosition)
                exoPlayer?.X(true)
            }
        } else {
            audio.uri?.let {
                yj.a_2.a(
                    "Retry:$it"
                )
                exoPlayer?.Q(
                    MediaItem.f(it),
                    currentPosition
                )
                exoPlayer?.X(false)
                exoPlayer?.t()
                exoPlayer?.X(true)
            }
        }
    }

    override fun setVolume(volume: Float) {
      // Volume is only written when it differs from the player's current value.
      if (exoPlayer?.f() != volume) {
        exoPlayer?.b(volume)
      }
    }

    // Reports duration and position to the callback every 200 ms while playing.
    private fun startPositionUpdates() {
        // Any earlier ticker is disposed and replaced, so repeated calls never stack updates.
        if (!intervalDisposable.e()) {
            intervalDisposable.dispose()
        }
        intervalDisposable = zh.a_2()
        yh.b_2.g(200L, TimeUnit.MILLISECONDS)
            .m(mi.a_2.b())
            .h(xh.b_2.c())
            .e { isPlayingCheck(this@ForegroundAudioPlayer, it) }
            .d { reportProgress(this@ForegroundAudioPlayer, it) }
            .j()
            .addTo(intervalDisposable)
    }

    override fun getVolume(): Float = exoPlayer?.f() ?: 1.00f

    override fun getCurrentPosition(): Long {
        return if (castActive) {
            castPlayer?.u() ?: (-1L)
        } else {
            exoPlayer?.u() ?: (-1L)
        }
    }

    override fun getCurrentIndex(): Int {
        return if (castActive) {
            castPlayer?.j0() ?: 0
        } else {
            exoPlayer?.j0() ?: 0
        }
    }

    override fun setPlayerStateCallback(playerStateCallback: PlayerStateCallback) {
        this.playerStateCallback = playerStateCallback
    }

    override fun setAlbumArt(bitmap: Bitmap) {
        albumArt = bitmap
        mediaSessionConnector.F()
    }

    /**
     * This needs setupNotificationManager to have run, since playerNotificationManager is lateinit
     * and is read here.
     */
    override fun release() {
        stop()
        playerNotificationManager.x(null)
        restoreRingerMode()
        playlistAudios.clear()
        castContext?.c()?.e(mSessionManagerListener, e_2::class.java)
        mediaSessionConnector.I(null)
        exoPlayer?.release()
        cache?.y()
        cache = null
        exoPlayer = null
        castPlayer?.stop()
        castPlayer?.K(this)
        castPlayer?.release()
        castPlayer = null

        // RELEASED is sent only after both players have been released and cleared.
        playerStateCallback?.onStateChanged(PlayerState.RELEASED)
        intervalDisposable.dispose()
    }

    override fun onTaskRemoved(rootIntent: Intent) {
        stopServiceCompat()
        super.onTaskRemoved(rootIntent)
    }

    fun stopServiceCompat() {
        // From API 26 only the foreground state and notification are dropped; older versions stop
        // the service.
        if (Util.SDK_INT >= 26) {
            stopForeground(true)
        } else {
            stopSelf()
        }
    }

    /**
     * Ticks pass this filter only while the local player's C() is true, even when cast is active.
     */
    private fun isPlayingCheck(player: ForegroundAudioPlayer, l: Long?): Boolean {
        return player.exoPlayer?.C() ?: false
    }

    private fun reportProgress(player: ForegroundAudioPlayer, l: Long?) {
        if (player.castActive) {
            player.playerStateCallback?.onDurationChanged(player.castPlayer?.r() ?: 0L)
            player.playerStateCallback?.onPositionChanged(player.castPlayer?.u() ?: 0L)
        } else {
            player.playerStateCallback?.onDurationChanged(player.exoPlayer?.r() ?: 0L)
            player.playerStateCallback?.onPositionChanged(player.exoPlayer?.u() ?: 0L)
        }
    }

    /**
     * Indices at or past the end map to 0: with 3 entries, 5 becomes 0. Negative indices pass
     * through unchanged.
     */
    fun clampIndex(currentIndex: Int): Int {
        return if (currentIndex < playlistAudios.size) {
            currentIndex
        } else {
            0
        }
    }

    fun isNetworkConnected(): Boolean {
        val connMgr =
            getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = connMgr.activeNetworkInfo
        // A connecting network counts as connected.
        return networkInfo != null && (networkInfo.isConnectedOrConnecting)
    }


    override fun onPlayerError(error: PlaybackException) {
        // ERROR reaches the callback only when offline; with a connection t() is called on the
        // player again instead.
        if (!isNetworkConnected()) {
            playerStateCallback?.onStateChanged(PlayerState.ERROR)
        } else {
            exoPlayer?.t()
        }
        yj.a_2.a("Event time in millis : ${error.p} \n Path or URL: ${currentAudio?.uri}")
        yj.a_2.c(error)
    }

    private fun setupSessionListener() {
        mSessionManagerListener = object : r_2<e_2> {

            override
            fun a(session: e_2) {
            }

            override
            fun b(session: e_2, sessionId: String) {

            }

            override
            fun d(session: e_2, reason: Int) {
            }

            override
            fun e(session: e_2) {
            }

            override
            fun f(session: e_2, error: Int) {

            }

            override
            fun g(session: e_2, error: Int) {
            }

            override
            fun h(session: e_2, wasSuspended: Boolean) {

            }

            override
            fun i(session: e_2, sessionId: String) {
                // The handoff runs on the main looper 1000 ms after this callback, not at once.
                Handler(Looper.getMainLooper()).postDelayed(
                    Runnable { transferToCast() },
                    1000L
                )
            }

            override
            fun j(session: e_2, error: Int) {
                // Playback moves back to the local player on this callback.
                transferToLocal()
            }
        }
    }
}
