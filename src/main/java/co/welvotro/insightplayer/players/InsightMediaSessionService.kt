/*
 * Hosts a Media3 ExoPlayer inside a MediaSessionService and keeps the session's command buttons,
 * per-controller command sets and foreground notification in step with the PlayerMeta delivered by
 * intents. onStartCommand is the entry point: it stores an incoming PlayerMeta, calls
 * updatePlayerMeta, and may start the service in the foreground, while a separate suppress extra
 * strips the notification controller's commands and removes the notification. updatePlayerMeta and
 * onConnect both derive a ControlVisibility from the meta, let addLayoutButtons rebuild the shared
 * customLayout list while filling a SessionCommands builder, and let applyCommandAvailability trim
 * player commands. onCreate must run first, since updatePlayerMeta does nothing while session is
 * null. Button presses come back through onCustomCommand, which seeks, moves in the playlist or
 * reports to analytics.
 */
package co.welvotro.insightplayer.players

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.Bundle

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.media3.common.C
import androidx.media3.common.Player
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.upstream.DefaultAllocator
import androidx.media3.exoplayer.util.EventLogger
import androidx.media3.session.CommandButton
import androidx.media3.session.DefaultMediaNotificationProvider
import androidx.media3.session.MediaNotification
import androidx.media3.session.MediaSession
import androidx.media3.session.MediaSession.ConnectionResult
import androidx.media3.session.MediaSession.ControllerInfo
import androidx.media3.session.MediaSessionService
import androidx.media3.session.SessionCommand
import androidx.media3.session.SessionCommands
import androidx.media3.session.SessionResult

import co.welvotro.insightplayer.R
import co.welvotro.insightplayer.models.PlayerMeta
import co.welvotro.insightplayer.utils.AudioSourceFactory
import co.welvotro.insightplayer.utils.CustomMediaSourceFactory
import co.welvotro.insightplayer.utils.EventType
import co.welvotro.insightplayer.utils.PlayerMode
import co.welvotro.insightplayer.utils.buildStreamArgument

import com.google.common.collect.ImmutableList
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

import unnamed.AppAnalytics
import unnamed.CommandButtonLayouts
import unnamed.ControlVisibility
import unnamed.NotificationControlPlayer
import unnamed.PlaybackCustomCommands
import unnamed.PlayerStateListener
import unnamed.ServiceLambda
import unnamed.SessionListener

/**
 * Media session service hosting the player, its session and the playback notification.
 * The controls offered to controllers and the notification follow the current [PlayerMeta].
 */
class InsightMediaSessionService : MediaSessionService(),MediaSession.Callback {

    /**
     * Shared HTTP client handed to AudioSourceFactory; connect and read both time out after 20
     * seconds, so a stalled request fails with a timeout instead of hanging the loader.
     */
    val httpClient: OkHttpClient = OkHttpClient.Builder()
        .readTimeout(20L, TimeUnit.SECONDS)
        .connectTimeout(20L, TimeUnit.SECONDS)
        .build()

    /** The active MediaSession; null before onCreate and after onDestroy. */
    var session: MediaSession? = null

    var counter = 0

    var lastUpdateMillis = 0L

    /** Media source factory, created on first access. */
    val audioSourceFactory by lazy {
        // First accessed in onCreate when CustomMediaSourceFactory is constructed, by which time
        // httpClient, declared above, is already initialized.
        AudioSourceFactory(httpClient)
    }

    /**
     * Command buttons shown in the media notification.
     * Rebuilt on each [updatePlayerMeta] call to match the current playback mode.
     */
    val customLayout: MutableList<CommandButton> = CommandButtonLayouts.ALL_CONTROLS.buttons

    /**
     * Adds the session command of each button to [builder] and the button itself
     * to the customLayout list; buttons without a session command are skipped.
     */
    fun addCommandButtons(
        buttons: List<CommandButton>,
        builder: SessionCommands.Builder,
    ) {
        // Buttons are appended after whatever customLayout already holds, in list order, so a
        // caller wanting a fresh layout must clear the list first, as addLayoutButtons does.
        buttons.forEach { item ->
            val command = item.sessionCommand
            // A button with a null session command is neither granted nor shown; for example, a
            // list of three buttons with one null command adds two entries to each.
            if (command != null) {
                builder.add(command)
                customLayout.add(item)
            }
        }
    }

    /** The current [PlayerMeta] set via the incoming intent. */
    @JvmField var playerMeta: PlayerMeta? = null

    /** Whether a foreground notification is currently active. */
    var foregroundActive = false

    /** Whether the now-playing notification is suppressed. */
    var suppressNowPlaying = false




    /**
     * Updates the session's command button layout and player-specific command
     * availability to reflect the given [PlayerMeta] configuration.
     */
    fun updatePlayerMeta(meta: PlayerMeta) {
        // Before onCreate builds the session, or after onDestroy, this returns at once;
        // onStartCommand has still stored the meta in playerMeta, so onConnect can use it later.
        val mediaSession = session ?: return
        val player = mediaSession.player
        (player as? NotificationControlPlayer)?.run {
            // NotificationControlPlayer recomputes its command set, and listeners are told only
            // when the set actually differs from the current one.
            val newCommands = buildAvailableCommands()
            if (newCommands != commands) {
                commands = newCommands
                // Iterating over a copy means a listener that adds or removes listeners during the
                // callback does not disturb this loop.
                for (listener in listeners.toList()) {
                    listener.onAvailableCommandsChanged(newCommands)
                }
            }
        }

        // Playlist mode forces next and previous on whatever the system-control flags say;
        // seekButtons is true when controls or play/pause are hidden, and mediaSeek is the inverse
        // of hideControls. Example: PLAYLIST mode with hideControls true gives showNext and
        // showPrevious true, seekButtons true and mediaSeek false.
        val visibility = ControlVisibility(
            background = meta.isBackground,
            hidePlayPause = meta.hidePlayPause,
            showNext = if (meta.playerMode == PlayerMode.PLAYLIST) true else meta.showSystemNextTrackControl,
            showPrevious = if (meta.playerMode == PlayerMode.PLAYLIST) true else meta.showSystemPreviousTrackControl,
            seekButtons = meta.hideControls || meta.hidePlayPause,
            mediaSeek = !meta.hideControls,
        )
        // Starting from the default session commands keeps the standard ones and adds one custom
        // command per layout button.
        val sessionCommands = ConnectionResult.DEFAULT_SESSION_COMMANDS.buildUpon()
        // This clears and refills customLayout as a side effect, so the setCustomLayout call at
        // the end publishes the new buttons.
        addLayoutButtons(sessionCommands, visibility)
        // Only the media notification controller gets the restricted player commands; if it has
        // not connected yet, this is skipped and onConnect restricts it when it does connect.
        val controllerInfo = mediaSession.mediaNotificationControllerInfo
        if (controllerInfo != null) {
            // applyCommandAvailability only removes entries, so the notification controller can
            // never hold more than the default player commands.
            val notificationCommands = ConnectionResult.DEFAULT_PLAYER_COMMANDS.buildUpon()
            applyCommandAvailability(notificationCommands, visibility)
            mediaSession.setAvailableCommands(controllerInfo, sessionCommands.build(), notificationCommands.build())
        }
        // The layout snapshot goes to the session and every connected controller together.
        mediaSession.setCustomLayout(ImmutableList.copyOf(customLayout))
    }

    /**
     * Removes the old "Playback" channel and creates the low-importance
     * "PlaybackSilentV2" channel without sound, vibration or badge.
     */
    fun ensureNotificationChannel(notificationManager: NotificationManagerCompat) {
        // Notification channels exist only from API 26 (O); below that there is nothing to create.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return

        // A channel's sound and importance cannot be changed by the app once it exists, so the old
        // channel is deleted and the quiet settings go on a new id.
        if (notificationManager.getNotificationChannel("Playback") != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationManager.deleteNotificationChannel("Playback")
            }
        }
        // Creation is skipped when the channel exists, leaving its current settings untouched;
        // onStartCommand posts to this id right after this call.
        if (notificationManager.getNotificationChannel("PlaybackSilentV2") == null) {
            val name = getString(R.string.notification_channel_name)
            val channel = NotificationChannel("PlaybackSilentV2", name, NotificationManager.IMPORTANCE_LOW)
            // Sound, vibration and badge are switched off so the ongoing playback notification
            // does not alert the user.
            channel.setSound(null, null)
            channel.enableVibration(false)
            channel.vibrationPattern = longArrayOf(0L)
            channel.setShowBadge(false)
            notificationManager.createNotificationChannel(channel)
        }
    }

    /**
     * Rebuilds the customLayout list: previous (or rewind) and next (or forward)
     * buttons, depending on the given [ControlVisibility].
     */
    fun addLayoutButtons(
        sessionCommands: SessionCommands.Builder,
        visibility: ControlVisibility,
    ) {
        // After this call the layout holds at most two buttons: one on the previous side and one
        // on the next side.
        customLayout.clear()
        val previous = visibility.showPrevious
        val mediaSeek = visibility.mediaSeek
        // Previous takes priority over rewind; with showPrevious false and mediaSeek true, rewind
        // appears instead. Example: hideControls true, no playlist mode and system track controls
        // off gives an empty layout.
        if (previous) {
            addCommandButtons(mutableListOf(PlaybackCustomCommands.PREVIOUS.customCommandButton), sessionCommands)
        } else if (mediaSeek) {
            addCommandButtons(mutableListOf(PlaybackCustomCommands.REWIND.customCommandButton), sessionCommands)
        }
        // The next side mirrors the previous side, choosing next over forward, then forward only
        // when mediaSeek allows it.
        if (visibility.showNext) {
            addCommandButtons(mutableListOf(PlaybackCustomCommands.NEXT.customCommandButton), sessionCommands)
        } else if (mediaSeek) {
            addCommandButtons(mutableListOf(PlaybackCustomCommands.FORWARD.customCommandButton), sessionCommands)
        }
    }

    /**
     * Called when a controller connects to the session. Returns the default
     * session and player commands unless a [PlayerMeta] has been set; then
     * builds the custom session-command set and restricts the player commands
     * of the notification controller via [applyCommandAvailability].
     */
    override fun onConnect(
        mediaSession: MediaSession,
        controller: ControllerInfo
    ): ConnectionResult {
        // Without a PlayerMeta every controller gets the default commands. With one, the
        // connecting controller still gets all default player commands, and only the notification
        // controller is restricted, also when it is the one connecting.
        return playerMeta?.let { meta ->
            val sessionCommands = ConnectionResult.DEFAULT_SESSION_COMMANDS.buildUpon()
            // Starts from the full default player commands; these are narrowed below only when the
            // connecting controller is the notification controller.
            val playerCommands = Player.Commands.Builder()
            playerCommands.addAll(ConnectionResult.DEFAULT_PLAYER_COMMANDS)
            // Same derivation as in updatePlayerMeta, so a connecting controller and a later meta
            // update yield matching command sets.
            val visibility = ControlVisibility(
                background = meta.isBackground,
                hidePlayPause = meta.hidePlayPause,
                showNext = if (meta.playerMode == PlayerMode.PLAYLIST) true else meta.showSystemNextTrackControl,
                showPrevious = if (meta.playerMode == PlayerMode.PLAYLIST) true else meta.showSystemPreviousTrackControl,
                seekButtons = meta.hideControls || meta.hidePlayPause,
                mediaSeek = !meta.hideControls,
            )
            // Rebuilds customLayout and collects the custom session commands granted to the
            // connecting controller; onPostConnect then publishes the rebuilt layout.
            addLayoutButtons(sessionCommands, visibility)
            // This reads the service's session rather than the mediaSession parameter, and if the
            // notification controller is already connected its command set is refreshed as a side
            // effect of any controller connecting.
            val controllerInfo = session?.mediaNotificationControllerInfo
            if (controllerInfo != null) {
                val notificationCommands = ConnectionResult.DEFAULT_PLAYER_COMMANDS.buildUpon()
                applyCommandAvailability(notificationCommands, visibility)
                session?.setAvailableCommands(controllerInfo, sessionCommands.build(), notificationCommands.build())
            }
            if (mediaSession.isMediaNotificationController(controller)) {
                applyCommandAvailability(playerCommands, visibility)
            }
            ConnectionResult.accept(sessionCommands.build(), playerCommands.build())
        } ?: ConnectionResult.accept(ConnectionResult.DEFAULT_SESSION_COMMANDS, ConnectionResult.DEFAULT_PLAYER_COMMANDS)
    }

    /**
     * Builds the player with its load control and media source factory, wraps it
     * in a session, and sets up the notification provider and session listener.
     */
    override fun onCreate() {
        super.onCreate()
        val renderersFactory = DefaultRenderersFactory(this)
        // Target buffer size in bytes
        val targetBufferBytes = 144179200
        // 1 s and 2 s before playback starts, at least 15 s kept, at most 60 s.
        val allocator = DefaultAllocator(true, C.DEFAULT_BUFFER_SEGMENT_SIZE)
        // The existing duration comment maps to the arguments in the builder's order: minimum,
        // maximum, buffer for playback, buffer after rebuffer, all in milliseconds.
        val loadControl = DefaultLoadControl.Builder()
            .setAllocator(allocator)
            .setBufferDurationsMs(15000, 60000, 1000, 2000)
            .setTargetBufferBytes(targetBufferBytes)
            .build()
        val playerBuilder = ExoPlayer.Builder(this)
        playerBuilder.setLoadControl(loadControl)
        playerBuilder.setRenderersFactory(renderersFactory)
        // Playback pauses when audio becomes noisy, such as when headphones are unplugged.
        playerBuilder.setHandleAudioBecomingNoisy(true)
        playerBuilder.setMediaSourceFactory(CustomMediaSourceFactory(this, audioSourceFactory))
        // WAKE_MODE_NETWORK holds a wake lock and a Wi-Fi lock while playing, so streaming
        // continues with the screen off.
        playerBuilder.setWakeMode(C.WAKE_MODE_NETWORK)
        val player = playerBuilder.build()
        // The session wraps NotificationControlPlayer rather than the raw ExoPlayer, which is what
        // lets updatePlayerMeta find it by cast; the logger and state listener below attach to the
        // ExoPlayer itself.
        val sessionPlayer = NotificationControlPlayer(player, ServiceLambda(this, 1))
        // Falls back to an explicit MAIN/LAUNCHER intent for this package when the package manager
        // returns no launch intent.
        val launchIntent = packageManager.getLaunchIntentForPackage(packageName) ?: Intent(
            Intent.ACTION_MAIN
        ).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName)
        // FLAG_IMMUTABLE is required for PendingIntents on API 31 and above; with request code 0
        // and an equal intent, the identical call in onStartCommand yields the same PendingIntent.
        val activity = PendingIntent.getActivity(
            this, 0, launchIntent,
            PendingIntent.FLAG_IMMUTABLE
        )
        val sessionBuilder = MediaSession.Builder(this, sessionPlayer)
        // Media3 requires distinct ids among live sessions, and a timestamp keeps a newly built
        // session from clashing with one not yet released.
        val sessionId = System.currentTimeMillis().toString()
        sessionBuilder.setId(sessionId)
        sessionBuilder.setCallback(this)
        sessionBuilder.setSessionActivity(activity)
        // No meta has been applied yet, so this publishes whatever customLayout held at
        // construction.
        sessionBuilder.setCustomLayout(ImmutableList.copyOf(customLayout))
        session = sessionBuilder.build()
        // EventLogger writes the player's analytics events to logcat under this tag.
        player.addAnalyticsListener(EventLogger("insight_timer_player"))
        val listener = PlayerStateListener(this, player)
        player.addListener(listener)
        val notificationProvider = DefaultMediaNotificationProvider.Builder(this)
            .setChannelName(R.string.notification_channel_name)
            .build()
        notificationProvider.setSmallIcon(R.drawable.ic_notification)
        setMediaNotificationProvider(notificationProvider)
        setListener(SessionListener(this))
    }

    /**
     * Handles custom commands dispatched from the media notification UI:
     * seeking, and next/previous either reported to analytics or applied
     * to the playlist.
     */
    override fun onCustomCommand(
        mediaSession: MediaSession,
        controller: ControllerInfo,
        customCommand: SessionCommand,
        args: Bundle
    ): ListenableFuture<SessionResult> {
        val action = customCommand.customAction
        if (action == PlaybackCustomCommands.REWIND.customAction) {
            // Seek back and forward use the player's own seek increments rather than a fixed
            // offset.
            mediaSession.player.seekBack()
        }
        if (action == PlaybackCustomCommands.FORWARD.customAction) {
            mediaSession.player.seekForward()
        }
        if (action == PlaybackCustomCommands.NEXT.customAction) {
            // With the system next control enabled, the press is only sent to analytics with value
            // 1; otherwise playlist mode advances to the next item, and any other mode ignores the
            // press.
            if(playerMeta?.showSystemNextTrackControl==true){
                AppAnalytics.eventSink?.send(
                    buildStreamArgument(
                        Pair("event_type", EventType.NOTIFICATION_ACTION_TRIGGERED.ordinal),
                        Pair("value", 1)
                    )
                )
            } else if (playerMeta?.playerMode == PlayerMode.PLAYLIST) {
                mediaSession.player.seekToNextMediaItem()
            }
        }
        // Mirrors NEXT: analytics value 0 when the system previous control is enabled, otherwise a
        // step back in playlist mode.
        if (action == PlaybackCustomCommands.PREVIOUS.customAction) {
            if(playerMeta?.showSystemPreviousTrackControl==true){
                AppAnalytics.eventSink?.send(
                    buildStreamArgument(
                        Pair("event_type", EventType.NOTIFICATION_ACTION_TRIGGERED.ordinal),
                        Pair("value", 0)
                    )
                )
            } else if (playerMeta?.playerMode == PlayerMode.PLAYLIST) {
                mediaSession.player.seekToPreviousMediaItem()
            }
        }
        // Success is returned for every custom command, including unrecognised actions and presses
        // that changed nothing.
        return Futures.immediateFuture(SessionResult(SessionResult.RESULT_SUCCESS))
    }

    /**
     * Releases both player and session, then unregisters the listener.
     */
    override fun onDestroy() {
        // The player is released before the session, and session is nulled so later
        // updatePlayerMeta or onGetSession calls see no session.
        session?.apply {
            player.release()
            release()
            session = null
        }
        // clearListener undoes the setListener call from onCreate before the base class tears
        // down.
        clearListener()
        super.onDestroy()
    }

    override fun onGetSession(controllerInfo: ControllerInfo): MediaSession? {
        // Every controller is offered the same single session; after onDestroy this is null, which
        // Media3 treats as rejecting the connection.
        return session
    }

    /**
     * Refreshes the customLayout buttons after each controller connects so the
     * notification reflects the current command set.
     */
    override fun onPostConnect(mediaSession: MediaSession, controller: ControllerInfo) {
        // Runs after onConnect has rebuilt customLayout; an immutable copy is passed, so later
        // clears of the list do not alter the published layout.
        val s = session
        if (s != null) {
            s.setCustomLayout(ImmutableList.copyOf(customLayout))
        }
    }

    /**
     * Entry point for all intents delivered to the service. Handles suppressing
     * the now-playing notification, applies an incoming [PlayerMeta], and starts
     * the service in the foreground for non-background playback.
     */
    override fun onStartCommand(
        intent: Intent?,
        flags: Int,
        startId: Int
    ): Int {
        // Any intent carrying the suppress extra returns inside this block and never reaches the
        // meta or foreground handling below.
        if (intent != null && intent.hasExtra("extra_suppress_now_playing")) {
            val suppress = intent.getBooleanExtra("extra_suppress_now_playing", false)
            // A repeated value is a no-op: sending true twice strips the commands and removes the
            // notification only the first time.
            if (suppressNowPlaying != suppress) {
                suppressNowPlaying = suppress
                val s = session
                if (s != null) {
                    if (suppress) {
                        val controllerInfo = s.mediaNotificationControllerInfo
                        if (controllerInfo != null) {
                            // The notification controller keeps the default player commands minus
                            // play/pause, seeking and track changes, and gets only the default
                            // session commands, so the custom button commands are withdrawn too.
                            val playerCommands = Player.Commands.Builder()
                            playerCommands.addAll(ConnectionResult.DEFAULT_PLAYER_COMMANDS)
                            // Player command ids
                            playerCommands.remove(Player.COMMAND_PLAY_PAUSE)
                            playerCommands.remove(Player.COMMAND_SEEK_BACK)
                            playerCommands.remove(Player.COMMAND_SEEK_FORWARD)
                            playerCommands.remove(Player.COMMAND_SEEK_TO_PREVIOUS)
                            playerCommands.remove(Player.COMMAND_SEEK_TO_PREVIOUS_MEDIA_ITEM)
                            playerCommands.remove(Player.COMMAND_SEEK_TO_NEXT)
                            playerCommands.remove(Player.COMMAND_SEEK_TO_NEXT_MEDIA_ITEM)
                            s.setAvailableCommands(controllerInfo, ConnectionResult.DEFAULT_SESSION_COMMANDS, playerCommands.build())
                        }
                        // Leaves the foreground state and cancels id 1, the id used by
                        // startForeground below; onUpdateNotification keeps it removed while
                        // suppressNowPlaying stays true.
                        stopForeground(STOP_FOREGROUND_REMOVE)
                        foregroundActive = false
                        val notificationManager = NotificationManagerCompat.from(this)
                        notificationManager.cancel(1)
                        return START_NOT_STICKY
                    } else {
                        // Unsuppressing reapplies the stored meta, restoring the button layout and
                        // the notification controller's commands.
                        val pending = playerMeta
                        if (pending != null) {
                            updatePlayerMeta(pending)
                        }
                    }
                }
            }
            // Reached when the value did not change, the session is null, or suppression was
            // lifted; super.onStartCommand is not called for suppress intents.
            return START_NOT_STICKY
        }

        // On API 33+ the typed getSerializableExtra is used.
        val hasMeta = intent != null && intent.hasExtra("extra_player_meta")
        val sdk = Build.VERSION.SDK_INT
        val meta = if (sdk >= Build.VERSION_CODES.TIRAMISU) {
            intent?.getSerializableExtra("extra_player_meta", PlayerMeta::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent?.getSerializableExtra("extra_player_meta") as? PlayerMeta
        }

        // A new meta clears suppression so the notification can return; an extra that is missing
        // or not a PlayerMeta leaves the stored meta unchanged.
        if (meta != null) {
            suppressNowPlaying = false
            playerMeta = meta
            updatePlayerMeta(meta)
        }

        // The foreground start needs the meta extra to be present, but it reads the stored
        // playerMeta, which may come from an earlier intent if this one's extra did not yield a
        // PlayerMeta.
        if (sdk >= Build.VERSION_CODES.O && hasMeta) {
            val pm = playerMeta
            // Background metas never start foreground here, and foregroundActive stops a second
            // placeholder from being posted while one is active.
            if (pm != null && !pm.isBackground && !foregroundActive) {
                val launchIntent = packageManager.getLaunchIntentForPackage(packageName) ?: Intent(
                    Intent.ACTION_MAIN
                ).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName)
                val activity = PendingIntent.getActivity(
                    this, 0, launchIntent,
                    PendingIntent.FLAG_IMMUTABLE
                )
                val notificationManager = NotificationManagerCompat.from(this)
                ensureNotificationChannel(notificationManager)
                // Builds a minimal notification on the silent channel created just above; no
                // defaults, no sound and only-alert-once keep it from making noise.
                val notificationBuilder = NotificationCompat.Builder(this, "PlaybackSilentV2")
                notificationBuilder.setSmallIcon(R.drawable.ic_notification)
                notificationBuilder.setContentTitle(getString(R.string.notification_channel_name))
                notificationBuilder.setContentText(getString(R.string.notification_channel_name))
                notificationBuilder.setContentIntent(activity)
                notificationBuilder.setCategory(Notification.CATEGORY_SERVICE)
                notificationBuilder.setPriority(NotificationCompat.PRIORITY_LOW)
                notificationBuilder.setDefaults(0)
                notificationBuilder.setSound(null)
                notificationBuilder.setVibrate(longArrayOf(0L))
                notificationBuilder.setOnlyAlertOnce(true)
                notificationBuilder.setOngoing(true)
                val notif = notificationBuilder.build()
                // Id 1 is also the id cancelled when suppression removes the notification.
                startForeground(1, notif)
                foregroundActive = true
            }
        }

        // An intent with no stored meta and no action stops this start request, for example a null
        // intent from a sticky restart before any meta arrived; otherwise the base class handles
        // the intent, such as a media button press, and the service asks to be restarted.
        return if (playerMeta == null && intent?.action == null) {
            stopSelf(startId)
            Service.START_NOT_STICKY
        } else {
            super.onStartCommand(intent, flags, startId)
            Service.START_STICKY
        }
    }

    /**
     * Called when the user swipes the task from recents.
     */
    override fun onTaskRemoved(rootIntent: Intent?) {
        // Pauses the session players and stops the service, so playback does not continue after
        // the task is swiped away.
        pauseAllPlayersAndStopSelf()
    }

    /**
     * Removes the notification while [suppressNowPlaying] is set, unless the
     * update is required to start in the foreground.
     */
    override fun onUpdateNotification(session: MediaSession, startInForeground: Boolean) {
        // While suppressed, each notification update removes the notification instead of posting
        // it; when startInForeground is true the base class still posts it.
        if (suppressNowPlaying && !startInForeground) {
            stopForeground(STOP_FOREGROUND_REMOVE)
            foregroundActive = false
            val notificationManager = NotificationManagerCompat.from(this)
            notificationManager.cancel(1)
            return
        }
        super.onUpdateNotification(session, startInForeground)
    }

    companion object {
        const val DEFAULT_STATE=0

        /**
         * Removes the player commands that the given [ControlVisibility] hides.
         * Background playback removes all seek and track commands.
         */
        fun applyCommandAvailability(playerCommands: Player.Commands.Builder, visibility: ControlVisibility) {
            // Background playback removes the whole seek and track set and ignores the other
            // flags; for example, background with hidePlayPause true still keeps play/pause and
            // in-item seeking.
            if (visibility.background) {
                // Player command ids
                listOf(
                    Player.COMMAND_SEEK_TO_DEFAULT_POSITION, Player.COMMAND_SEEK_TO_PREVIOUS_MEDIA_ITEM,
                    Player.COMMAND_SEEK_TO_PREVIOUS, Player.COMMAND_SEEK_TO_NEXT_MEDIA_ITEM, Player.COMMAND_SEEK_TO_NEXT,
                    Player.COMMAND_SEEK_TO_MEDIA_ITEM, Player.COMMAND_SET_SHUFFLE_MODE, Player.COMMAND_SET_REPEAT_MODE,
                    Player.COMMAND_SEEK_BACK, Player.COMMAND_SEEK_FORWARD,
                ).forEach { playerCommands.remove(it) }
            } else {
                // Outside background mode each flag removes its own commands independently, and
                // the builder only loses entries, so nothing beyond its starting set is granted.
                if (!visibility.showPrevious) {
                    playerCommands.remove(Player.COMMAND_SEEK_TO_PREVIOUS_MEDIA_ITEM)
                    playerCommands.remove(Player.COMMAND_SEEK_TO_PREVIOUS)
                }
                if (!visibility.showNext) {
                    playerCommands.remove(Player.COMMAND_SEEK_TO_NEXT_MEDIA_ITEM)
                    playerCommands.remove(Player.COMMAND_SEEK_TO_NEXT)
                }
                if (visibility.hidePlayPause) {
                    playerCommands.remove(Player.COMMAND_PLAY_PAUSE)
                }
                // seekButtons, true when controls or play/pause are hidden, removes seeking within
                // the current item, which covers seek-bar scrubbing from the notification.
                if (visibility.seekButtons) {
                    playerCommands.remove(Player.COMMAND_SEEK_IN_CURRENT_MEDIA_ITEM)
                }
            }
        }

    }
}
