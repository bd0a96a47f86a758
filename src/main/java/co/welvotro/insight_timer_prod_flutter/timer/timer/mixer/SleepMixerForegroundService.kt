/*
 * Runs a foreground service that mirrors the sleep mixer's playback state, read from
 * SleepMixerPlaybackCoordinator snapshots, into an ongoing media notification and a
 * MediaSessionCompat. Callers start it through startOrUpdate and end it with stop. Each
 * onStartCommand first promotes the service to the foreground and may toggle playback. It then
 * either stops itself when the state is STOPPED, or republishes the notification and session.
 * Artwork is loaded on a single background thread and applied back on the main thread, where an
 * atomic token discards results from superseded requests. currentLargeIcon is the bitmap the
 * service recycles when it is replaced or the service is destroyed.
 */
package co.welvotro.insight_timer_prod_flutter.timer.timer.mixer

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.SystemClock
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.graphics.drawable.IconCompat
import androidx.media.app.NotificationCompat.MediaStyle

import co.welvotro.insight_timer_prod_flutter.R
import co.welvotro.insight_timer_prod_flutter.timer.timer.mixer.SleepMixerPlaybackCoordinator.PlaybackState
import co.welvotro.insight_timer_prod_flutter.timer.timer.mixer.SleepMixerPlaybackCoordinator.Snapshot
import co.welvotro.timer2.LauncherActivity

import com.google.firebase.perf.network.FirebasePerfUrlConnection

import io.flutter.FlutterInjector

import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger

class SleepMixerForegroundService : Service() {
    private lateinit var mediaSession: MediaSessionCompat
    /**
     * Shown as the notification's large icon and as the session's album art; the artwork callback
     * replaces it and recycles the old one, and onDestroy recycles it.
     */
    private var currentLargeIcon: Bitmap? = null

    /**
     * A single thread, so artwork loads run one at a time in request order; shutdownNow in
     * onDestroy attempts to stop pending work.
     */
    private val artworkExecutor = Executors.newSingleThreadExecutor()
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Counts artwork requests; a load applies its bitmap only if the counter still holds the value
     * it was given.
     */
    private val artworkToken = AtomicInteger(0)

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        // Initialized before the session callbacks below can call into the coordinator.
        SleepMixerPlaybackCoordinator.initialize(applicationContext)

        mediaSession = MediaSessionCompat(this, SESSION_TAG, null, null).apply {
            // Handles media buttons and transport controls
            setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS or MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS)
            // Transport play and pause requests from media buttons and controllers are routed
            // straight to the coordinator.
            setCallback(object : MediaSessionCompat.Callback() {
                override fun onPlay() {
                    SleepMixerPlaybackCoordinator.resume()
                }

                override fun onPause() {
                    SleepMixerPlaybackCoordinator.pause()
                }
            }, null)
            setActive(true)
        }

        ensureNotificationChannel()
    }

    override fun onDestroy() {
        // Bumped before the executor shuts down, so any artwork callback already posted to
        // mainHandler sees a stale id and recycles its bitmap instead of touching the released
        // session.
        artworkToken.incrementAndGet()
        artworkExecutor.shutdownNow()
        mediaSession.setActive(false)
        mediaSession.release()
        currentLargeIcon?.recycle()
        currentLargeIcon = null
        stopForegroundCompat()
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Runs first, before any early return, because a service launched with
        // startForegroundService must call startForeground promptly; on the first start
        // currentLargeIcon is still null, so no large icon is set.
        startForeground(
            NOTIFICATION_ID,
            buildNotification(
                snapshot = SleepMixerPlaybackCoordinator.snapshotState(),
                largeIcon = currentLargeIcon
            )
        )

        // The notification's play/pause button delivers this action; any other action, including
        // startOrUpdate's, just refreshes.
        if (intent?.action == ACTION_TOGGLE_PLAYBACK) {
            SleepMixerPlaybackCoordinator.togglePlayback()
        }

        // The default icon is filled in only once, so artwork loaded earlier is kept across later
        // starts.
        if (currentLargeIcon == null) {
            currentLargeIcon = defaultLargeIcon()
        }

        // Read again because togglePlayback may have changed the state; a STOPPED mix removes the
        // notification and ends the service instead of republishing.
        val snapshot = SleepMixerPlaybackCoordinator.snapshotState()
        if (snapshot.playbackState == PlaybackState.STOPPED) {
            stopForegroundCompat()
            stopSelf()
            return START_NOT_STICKY
        }

        NotificationManagerCompat.from(this).notify(
            null,
            NOTIFICATION_ID,
            buildNotification(snapshot, currentLargeIcon)
        )
        updateMediaSessionState(snapshot, currentLargeIcon)
        // Runs after the default icon is shown, so the notification appears at once and the
        // artwork replaces that icon when it loads; a null artworkUri leaves the default in place.
        loadAndApplyArtworkAsync(snapshot)
        return START_NOT_STICKY
    }

    // ── Notification ────────────────────────────────────────────────────────

    private fun buildNotification(
        snapshot: Snapshot,
        largeIcon: Bitmap?
    ): Notification {
        val launchIntent = Intent(this, LauncherActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        }
        val contentIntent = PendingIntent.getActivity(
            this, 0, launchIntent, pendingIntentFlags(updateCurrent = true)
        )

        val togglePlaybackIntent = Intent(
            this,
            SleepMixerForegroundService::class.java
        ).apply { action = ACTION_TOGGLE_PLAYBACK }
        val togglePlaybackPendingIntent = PendingIntent.getService(
            this, 1, togglePlaybackIntent, pendingIntentFlags(updateCurrent = true)
        )

        // The button shows the opposite of the current state: pause while PLAYING, play while
        // PAUSED or STOPPED.
        val isPlaying = snapshot.playbackState == PlaybackState.PLAYING
        val actionIconRes =
            if (isPlaying) android.R.drawable.ic_media_pause
            else android.R.drawable.ic_media_play
        val actionTitle =
            if (isPlaying) getString(R.string.sleep_mixer_notification_action_pause)
            else getString(R.string.sleep_mixer_notification_action_play)

        val builder = NotificationCompat.Builder(this, CHANNEL_ID)
        builder.setSmallIcon(R.drawable.ic_notification)
        builder.setContentTitle(snapshot.mixTitle)
        builder.setContentText(soundCountLabel(snapshot.soundCount))
        builder.setVisibility(Notification.VISIBILITY_PUBLIC)
        builder.setPriority(Notification.PRIORITY_LOW)
        // Defaults, sound and vibration are cleared and setOnlyAlertOnce is set, so repeated
        // notify calls on each state or artwork change stay silent.
        builder.setDefaults(0)
        builder.setSound(null)
        builder.setVibrate(longArrayOf(0))
        builder.setOnlyAlertOnce(true)
        builder.setOngoing(true)
        builder.setContentIntent(contentIntent)
        builder.addAction(
            NotificationCompat.Action(
                IconCompat.createWithResource(null, "", actionIconRes),
                actionTitle,
                togglePlaybackPendingIntent
            )
        )
        val style = MediaStyle()
        style.setMediaSession(mediaSession.sessionToken)
        // Index 0 is the single play/pause action added above, shown in the collapsed media
        // layout.
        style.setShowActionsInCompactView(0)
        builder.setStyle(style)
        if (largeIcon != null) builder.setLargeIcon(largeIcon)
        return builder.build()
    }

    /**
     * Examples: 1 gives "1 sound", 0 gives "0 sounds", 3 gives "3 sounds".
     */
    private fun soundCountLabel(count: Int): String =
        if (count == 1) "1 sound" else "$count sounds"

    // ── MediaSession ────────────────────────────────────────────────────────

    private fun updateMediaSessionState(
        snapshot: Snapshot,
        largeIcon: Bitmap?
    ) {
        // An exhaustive when over the coordinator's three states, so a new state must be mapped
        // here before this compiles.
        val playbackStateCode = when (snapshot.playbackState) {
            PlaybackState.PLAYING -> PlaybackStateCompat.STATE_PLAYING
            PlaybackState.PAUSED  -> PlaybackStateCompat.STATE_PAUSED
            PlaybackState.STOPPED -> PlaybackStateCompat.STATE_STOPPED
        }
        // Position is reported as unknown; speed is 1 only while playing and 0 when paused or
        // stopped.
        val stateBuilder = PlaybackStateCompat.Builder()
            .setActions(
                PlaybackStateCompat.ACTION_PLAY_PAUSE
                        or PlaybackStateCompat.ACTION_PLAY
                        or PlaybackStateCompat.ACTION_PAUSE
            )
            .setState(
                playbackStateCode,
                PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN,
                if (playbackStateCode == PlaybackStateCompat.STATE_PLAYING) 1f else 0f,
                SystemClock.elapsedRealtime()
            )
        mediaSession.setPlaybackState(stateBuilder.build())

        val metaBuilder = MediaMetadataCompat.Builder()
        metaBuilder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, snapshot.mixTitle)
        metaBuilder.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, soundCountLabel(snapshot.soundCount))
        if (largeIcon != null) {
            metaBuilder.putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, largeIcon)
        }
        mediaSession.setMetadata(metaBuilder.build())
    }

    // ── Artwork ─────────────────────────────────────────────────────────────

    private fun loadAndApplyArtworkAsync(snapshot: Snapshot) {
        // Blank URIs pass this check but are rejected in loadArtwork, so they end up falling back
        // to the default icon.
        val artworkUri = snapshot.artworkUri ?: return
        // A newer request or onDestroy bumps the token, so stale results are discarded
        val artworkRequestId = artworkToken.incrementAndGet()

        artworkExecutor.execute {
            // A failed or undecodable load falls back to the default icon, so the request still
            // replaces the current bitmap.
            val loadedArtwork = loadArtwork(artworkUri, snapshot.artworkIsLocal) ?: defaultLargeIcon()
            mainHandler.post {
                // Example: requests 3 and 4 start in turn; when 3 finishes the token reads 4, so
                // its bitmap is recycled and dropped.
                if (artworkRequestId != artworkToken.get()) {
                    loadedArtwork?.recycle()
                    return@post
                }
                // Re-read because playback may have changed while the image loaded; the
                // notification is rebuilt from this latest snapshot, not from the one that started
                // the load.
                val latestState = SleepMixerPlaybackCoordinator.snapshotState()
                // Posting here would show the notification again after the service removed it.
                if (latestState.playbackState == PlaybackState.STOPPED) {
                    loadedArtwork?.recycle()
                    return@post
                }

                val previousArtwork = currentLargeIcon
                currentLargeIcon = loadedArtwork
                NotificationManagerCompat.from(this).notify(
                    null,
                    NOTIFICATION_ID,
                    buildNotification(latestState, loadedArtwork)
                )
                updateMediaSessionState(latestState, loadedArtwork)

                // Recycled only after the new notification and metadata have been built from the
                // new bitmap.
                if (previousArtwork != null) previousArtwork.recycle()
            }
        }
    }

    private fun loadArtwork(artworkUri: String, artworkIsLocal: Boolean): Bitmap? {
        if (artworkUri.isBlank()) return null
        if (artworkIsLocal) return loadLocalArtwork(artworkUri)
        // Any exception, including a connect or read timeout of 10 s each, yields null;
        // decodeStream also returns null for data it cannot decode.
        return runCatching {
            (FirebasePerfUrlConnection.instrument(URL(artworkUri).openConnection()) as HttpURLConnection).run {
                connectTimeout = 10_000
                readTimeout = 10_000
                try {
                    // `use` closes the stream, and finally disconnects on success or failure.
                    inputStream.use { BitmapFactory.decodeStream(it) }
                } finally {
                    disconnect()
                }
            }
        }.getOrNull()
    }

    private fun loadLocalArtwork(artworkUri: String): Bitmap? = when {
        // Flutter asset paths are mapped to the key under which the asset is packed in the APK,
        // then read through AssetManager.
        artworkUri.startsWith("assets/") -> {
            val loader = FlutterInjector.instance().flutterLoader()
            val lookupKey = loader.getLookupKeyForAsset(artworkUri)
            runCatching { assets.open(lookupKey).use { BitmapFactory.decodeStream(it) } }.getOrNull()
        }
        else -> {
            val localPath = artworkUri.removePrefix("file://")
            val file = File(localPath)
            if (file.exists()) BitmapFactory.decodeFile(file.absolutePath) else null
        }
    }

    /**
     * The app icon is tried first, then the notification icon if the first can't be decoded; null
     * is possible if both fail.
     */
    private fun defaultLargeIcon(): Bitmap? =
        BitmapFactory.decodeResource(resources, R.mipmap.app_icon)
            ?: BitmapFactory.decodeResource(resources, R.drawable.ic_notification)

    // ── Notification channel ─────────────────────────────────────────────────

    private fun ensureNotificationChannel() {
        // Channels exist only from Android O; earlier versions take sound and priority from the
        // builder settings.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Eliminar el canal viejo
        if (manager.getNotificationChannel(LEGACY_CHANNEL_ID) != null) {
            manager.deleteNotificationChannel(LEGACY_CHANNEL_ID)
        }
        // An existing channel is left as is; Android does not let an app change a channel's sound
        // or vibration after creation, so the settings below apply only when it is first created.
        if (manager.getNotificationChannel(CHANNEL_ID) != null) return
        manager.createNotificationChannel(
            NotificationChannel(
                CHANNEL_ID,
                getString(R.string.sleep_mixer_notification_channel_name),
                NotificationManager.IMPORTANCE_LOW
            ).apply {
                description = getString(R.string.sleep_mixer_notification_channel_description)
                setShowBadge(false)
                setSound(null, null)
                enableVibration(false)
                vibrationPattern = longArrayOf(0)
            }
        )
    }

    // ── Helpers ─────────────────────────────────────────────────────────────

    private fun pendingIntentFlags(updateCurrent: Boolean): Int =
        (if (updateCurrent) PendingIntent.FLAG_UPDATE_CURRENT else 0) or
                PendingIntent.FLAG_IMMUTABLE

    private fun stopForegroundCompat() {
        // STOP_FOREGROUND_REMOVE also removes the notification instead of leaving it detached.
        stopForeground(STOP_FOREGROUND_REMOVE)
    }

    companion object {
        private const val LEGACY_CHANNEL_ID = "SleepMixer"
        private const val CHANNEL_ID = "SleepMixerSilentV2"
        /**
         * Shared by startForeground and every notify call, so each update replaces the same
         * notification.
         */
        private const val NOTIFICATION_ID = 1101
        private const val SESSION_TAG = "sleep_mixer_media_session"
        private const val ACTION_START_OR_UPDATE =
            "co.welvotro.insight_timer_prod_flutter.sleep_mixer.action.START_OR_UPDATE"
        private const val ACTION_TOGGLE_PLAYBACK =
            "co.welvotro.insight_timer_prod_flutter.sleep_mixer.action.TOGGLE_PLAYBACK"

        fun startOrUpdate(context: Context) {
            val intent = Intent(context, SleepMixerForegroundService::class.java).apply {
                action = ACTION_START_OR_UPDATE
            }
            // On O and later the service must call startForeground soon after this, which
            // onStartCommand does first.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent)
            } else {
                context.startService(intent)
            }
        }

        /**
         * stopService leads to onDestroy, which cancels artwork work, releases the session and
         * removes the notification.
         */
        fun stop(context: Context) {
            context.stopService(
                Intent(context, SleepMixerForegroundService::class.java)
            )
        }
    }
}
