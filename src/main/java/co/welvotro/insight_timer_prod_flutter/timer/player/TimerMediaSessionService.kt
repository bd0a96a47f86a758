/*
 * Runs timer audio in a media service that stays in the foreground. onCreate builds an ExoPlayer
 * with custom buffering and a custom media source factory, wraps it so controllers see no known
 * duration, and publishes it through one MediaSession. onGetSession returns that same session to
 * every controller. Because the service is also the session callback, onConnect decides each
 * controller's commands and gives the notification controller a trimmed set. A custom provider
 * draws the media notification on the same channel and id that the listener uses for its fallback
 * notification.
 */
package co.welvotro.insight_timer_prod_flutter.timer.player

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.media3.common.C
import androidx.media3.common.ForwardingPlayer
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.LoadControl
import androidx.media3.exoplayer.util.EventLogger
import androidx.media3.session.CommandButton
import androidx.media3.session.DefaultMediaNotificationProvider
import androidx.media3.session.MediaNotification
import androidx.media3.session.MediaSession
import androidx.media3.session.MediaSessionService
import androidx.media3.session.SessionResult

import co.welvotro.insight_timer_prod_flutter.R
import co.welvotro.insight_timer_prod_flutter.timer.models.PresetPlayerObject
import co.welvotro.insightplayer.utils.AudioSourceFactory
import co.welvotro.insightplayer.utils.CustomMediaSourceFactory
import co.welvotro.timer2.LauncherActivity

import com.google.common.collect.ImmutableList

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

class TimerMediaSessionService : MediaSessionService(), MediaSession.Callback {

    companion object {
        /**
         * Both the media notification and the fallback notification use this channel.
         */
        private const val CHANNEL_ID = "Timer"
        /**
         * The provider's id lambda always returns this value, and the fallback notification posts
         * under it too, so the two notifications share one slot.
         */
        private const val NOTIFICATION_ID = 101
    }

    private var mediaSession: MediaSession? = null
    private var presetPlayerObject: PresetPlayerObject? = null
    /**
     * This is lazy because okHttpClient is declared below it. An eager initializer would run
     * before okHttpClient is set. The first access happens in onCreate, after every property is
     * initialized.
     */
    private val sourceFactory: AudioSourceFactory by lazy { AudioSourceFactory(okHttpClient) }
    /**
     * Network loads fail after 20 seconds without a connection or without data being read.
     */
    private val okHttpClient =
        OkHttpClient.Builder()
            .connectTimeout(20, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .build()

    /**
     * Creates the channel only when the fallback notification needs it.
     */
    private fun ensureNotificationChannel(notificationManagerCompat: NotificationManagerCompat) {
        // Channels exist only from API 26, so older devices need none.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return
        }
        val channel = notificationManagerCompat.getNotificationChannel(CHANNEL_ID)
        // An existing channel is left as it is, so settings the user changed on it are kept.
        if (channel != null) return
        val playerChannel =
            NotificationChannel(
                CHANNEL_ID,
                getString(R.string.player_notification_channel_name),
                NotificationManager.IMPORTANCE_DEFAULT,
            )
        notificationManagerCompat.createNotificationChannel(playerChannel)
    }

    override fun onCreate() {
        super.onCreate()
        // Custom buffer durations
        val renderersFactory = DefaultRenderersFactory(this)

        // In order, these are the minimum buffer (15 s), the maximum buffer (60 s), the buffer
        // needed before playback starts (2.5 s), and the buffer needed to resume after a rebuffer
        // (5 s).
        val loadControl: LoadControl =
            DefaultLoadControl
                .Builder()
                .setBufferDurationsMs(
                    15_000,
                    60_000,
                    2500,
                    5000,
                )
                .build()

        val mPlayer =
            ExoPlayer.Builder(this).apply {
                setLoadControl(loadControl)
                setRenderersFactory(renderersFactory)
                // Playback pauses when audio output becomes noisy, such as when headphones are
                // unplugged.
                setHandleAudioBecomingNoisy(true)
                setMediaSourceFactory(
                    CustomMediaSourceFactory(
                        this@TimerMediaSessionService,
                        sourceFactory,
                    ),
                )
                // The player holds wake and Wi-Fi locks while it plays, so streaming continues
                // with the screen off.
                setWakeMode(C.WAKE_MODE_NETWORK)
            }.build()

        // Reports no known duration to session controllers
        val forwardingPlayer: Player =
            object : ForwardingPlayer(mPlayer) {
                override fun getDuration(): Long {
                    return -1L
                }
            }
        // Tapping the session (for example, the notification) opens LauncherActivity. Android 12
        // and later require the mutability flag.
        val sessionActivityPendingIntent =
            PendingIntent.getActivity(
                this,
                0,
                Intent(
                    this,
                    LauncherActivity::class.java,
                ),
                PendingIntent.FLAG_IMMUTABLE,
            )

        // Session ids must be unique within a process. A timestamp gives each service creation a
        // fresh id.
        mediaSession =
            MediaSession
                .Builder(this, forwardingPlayer)
                .setId(System.currentTimeMillis().toString())
                .setSessionActivity(sessionActivityPendingIntent)
                .setCallback(this)
                .build()

        // The provider gets the channel id, the channel name resource and the fixed notification
        // id from the companion constants.
        val customNotificationProvider =
            CustomMediaNotificationProvider(
                this,
                CHANNEL_ID,
                R.string.player_notification_channel_name,
                DefaultMediaNotificationProvider.NotificationIdProvider { NOTIFICATION_ID },
            )
        customNotificationProvider.setSmallIcon(R.drawable.app_logo)
        setMediaNotificationProvider(customNotificationProvider)

        // Player events are written to the log under the tag "timer".
        mPlayer.addAnalyticsListener(EventLogger("timer"))

        // The listener is only called when Android refuses to start the service in the foreground.
        setListener(MediaSessionServiceListener())
    }

    override fun onDestroy() {
        // The player is released before the session. Nulling the field makes onGetSession return
        // null after destruction.
        mediaSession?.run {
            player.release()
            release()
            mediaSession = null
        }
        // The listener is cleared before super.onDestroy() runs.
        clearListener()
        super.onDestroy()
    }

    /**
     * When the app's task is swiped away, playback is paused if it is playing, and the service
     * then stops itself.
     */
    override fun onTaskRemoved(rootIntent: Intent?) {
        val player = mediaSession?.player
        if (player != null && player.getPlayWhenReady()) {
            player.pause()
        }
        stopSelf()
    }

    override fun onGetSession(controllerInfo: MediaSession.ControllerInfo): MediaSession? = mediaSession

    /**
     * The caller's flag is replaced with true, so every notification update keeps the service in
     * the foreground, even while playback is paused.
     */
    override fun onUpdateNotification(session: MediaSession, startInForegroundRequired: Boolean) {
        super.onUpdateNotification(session, true)
    }

    override fun onConnect(
        session: MediaSession,
        controller: MediaSession.ControllerInfo,
    ): MediaSession.ConnectionResult {
        // This is an unchanged copy of the default session commands, shared by every controller.
        val sessionCommands = MediaSession.ConnectionResult.DEFAULT_SESSION_COMMANDS.buildUpon().build()

        // Every connecting controller, including the notification controller, is accepted with the
        // full default player commands.
        val availablePlayerCommands =
            MediaSession.ConnectionResult.DEFAULT_PLAYER_COMMANDS.buildUpon()

        // The media notification controller gets the default commands without the seek commands
        mediaSession?.mediaNotificationControllerInfo
            ?.let {
                // The numbers are player command codes. Each remove drops one code from the
                // default set.
                val notificationPlayerCommands =
                    MediaSession.ConnectionResult.DEFAULT_PLAYER_COMMANDS.buildUpon()
                        .remove(6)
                        .remove(8)
                        .remove(10)
                        .remove(4)
                        .remove(5)
                        .remove(7)
                        .remove(9)
                        .remove(10)
                        .remove(11)
                        .remove(12)
                        .remove(14)
                        .remove(1)
                        .remove(16)

                // The trimmed set is pushed to the notification controller here instead of being
                // returned. This runs on every connection once that controller is known.
                mediaSession?.setAvailableCommands(it, sessionCommands, notificationPlayerCommands.build())
            }

        return MediaSession.ConnectionResult.AcceptedResultBuilder(session)
            .setAvailableSessionCommands(sessionCommands)
            .setAvailablePlayerCommands(availablePlayerCommands.build())
            .build()
    }

    override fun onStartCommand(
        intent: Intent?,
        flags: Int,
        startId: Int,
    ): Int {
        // After a sticky restart the intent is null, which leaves presetPlayerObject null.
        presetPlayerObject =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent?.let {
                    // API 33 and later use the type-checked overload. Older versions cast the
                    // untyped result.
                    intent.getSerializableExtra("extra_player_meta", PresetPlayerObject::class.java) as PresetPlayerObject?
                }
            } else {
                intent?.getSerializableExtra("extra_player_meta") as PresetPlayerObject?
            }

        super.onStartCommand(intent, flags, startId)
        // START_STICKY asks Android to recreate the service after it is killed, delivering a null
        // intent.
        return Service.START_STICKY
    }

    @Deprecated("Deprecated in Java")
    override fun onPlayerCommandRequest(
        session: MediaSession,
        controller: MediaSession.ControllerInfo,
        commandCode: Int,
    ): Int {
        // Every player command any controller requests is allowed here.
        return SessionResult.RESULT_SUCCESS
    }

    override fun onMediaButtonEvent(
        session: MediaSession,
        controller: MediaSession.ControllerInfo,
        intent: Intent,
    ): Boolean {
        // Returning false lets the session apply its default media button handling.
        return false
    }

    override fun onPostConnect(
        session: MediaSession,
        controller: MediaSession.ControllerInfo,
    ) {
    }

    override fun onDisconnected(
        session: MediaSession,
        controller: MediaSession.ControllerInfo,
    ) {
    }

    override fun onPlayerInteractionFinished(
        session: MediaSession,
        controller: MediaSession.ControllerInfo,
        playerCommands: Player.Commands,
    ) {
    }

    @UnstableApi
    inner class MediaSessionServiceListener : MediaSessionService.Listener {
        /**
         * The media notification could not be started in the foreground, so a plain notification
         * is posted under the same id instead.
         */
        override fun onForegroundServiceStartNotAllowedException() {
            // On API 33 and later, nothing is posted unless the notifications permission is
            // granted.
            if (
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) !=
                PackageManager.PERMISSION_GRANTED
            ) {
                return
            }
            val notificationManagerCompat = NotificationManagerCompat.from(this@TimerMediaSessionService)
            // The channel is created on first use, because this path skips the provider.
            ensureNotificationChannel(notificationManagerCompat)
            val builder =
                NotificationCompat.Builder(
                    this@TimerMediaSessionService,
                    CHANNEL_ID,
                )
                    .setSmallIcon(R.drawable.ic_notification)
                    .setContentTitle("Quiet Hour")
                    .setStyle(
                        NotificationCompat.BigTextStyle()
                            .bigText("Quiet Hour"),
                    )
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setAutoCancel(true)
            // Because this uses NOTIFICATION_ID, it replaces any notification already in that
            // slot.
            notificationManagerCompat.notify(NOTIFICATION_ID, builder.build())
        }
    }

    @UnstableApi
    inner class CustomMediaNotificationProvider(
        context: Context,
        channelId: String,
        channelName: Int,
        notificationId: DefaultMediaNotificationProvider.NotificationIdProvider,
    ) : DefaultMediaNotificationProvider(context, notificationId, channelId, channelName) {
        /**
         * The mediaButtons argument carries what getMediaButtons returned. The returned array
         * gives the indices of actions for the compact view.
         */
        public override fun addNotificationActions(
            mediaSession: MediaSession,
            mediaButtons: ImmutableList<CommandButton>,
            builder: NotificationCompat.Builder,
            actionFactory: MediaNotification.ActionFactory,
        ): IntArray {
            // The notification shows no action buttons
            return super.addNotificationActions(
                mediaSession,
                ImmutableList.builder<CommandButton>().build(),
                builder,
                actionFactory,
            )
        }

        public override fun getMediaButtons(
            session: MediaSession,
            playerCommands: Player.Commands,
            customLayout: ImmutableList<CommandButton>,
            showPauseButton: Boolean,
        ): ImmutableList<CommandButton> {
            // Code 4 is removed and never added back. The add calls put the listed codes in the
            // set whether or not the session allows them, and adding a code that is already
            // present changes nothing. The default provider then chooses its buttons from this
            // set.
            val availableNotificationCommands = playerCommands.buildUpon().remove(4)

            availableNotificationCommands.add(6)
            availableNotificationCommands.add(8)
            availableNotificationCommands.add(7)
            availableNotificationCommands.add(9)
            availableNotificationCommands.add(10)
            availableNotificationCommands.add(11)
            availableNotificationCommands.add(12)
            availableNotificationCommands.add(5)
            availableNotificationCommands.add(1)

            return super.getMediaButtons(
                session,
                availableNotificationCommands.build(),
                customLayout,
                showPauseButton,
            )
        }
    }
}
