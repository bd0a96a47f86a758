package co.welvotro.android.player

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Binder
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import co.welvotro.android.InsightApplication
import co.welvotro.android.libraryItem.PlayerSession
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.io.Serializable
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import unnamed.Playable
import unnamed.PlayableFactory
import unnamed.PlayerState
import unnamed.SettingHolder

/**
 * The old native player's service: plays a [Playable] (sent as [EXTRA_PLAYABLE]) on ExoPlayer 2,
 * in the foreground with a media notification, counts the seconds played, follows the item's
 * repeat-mode setting and keeps where playback stopped. Bound clients reach it through [LocalBinder].
 */
class PlayerService : Service() {

    @Inject
    lateinit var playableFactory: PlayableFactory

    var player: ExoPlayer? = null
    var playable: Playable? = null
    /** Seconds played, advanced each second while playing; null before playback starts. */
    var counter: Long? = null
    var state: PlayerState = PlayerState.Idle
    var repeatMode: Boolean = false
        set(value) {
            field = value
            player?.repeatMode = if (value) Player.REPEAT_MODE_ONE else Player.REPEAT_MODE_OFF
        }
    val startSubject: PublishSubject<Unit> = PublishSubject.create()
    val stopSubject: PublishSubject<Unit> = PublishSubject.create()
    val fastForwardPosition: Long
        get() = player?.let { minOf(it.currentPosition + SEEK_STEP_MS, maxOf(it.duration, 0L)) } ?: 0L
    val rewindPosition: Long
        get() = maxOf(currentPosition() - SEEK_STEP_MS, 0L)

    private val disposables = CompositeDisposable()
    private val mainThread = AndroidSchedulers.mainThread()
    private var notificationHandler: PlayerNotificationHandler? = null

    /** A played session: its record in the database, sent on to the screens after playback. */
    data class PlayerSessionInfo(val dbSessionId: Long, val playableId: String, val secondsPlayed: Long) : Serializable

    inner class LocalBinder : Binder() {
        val service: PlayerService get() = this@PlayerService
    }

    override fun onCreate() {
        super.onCreate()
        InsightApplication.component().inject(this)
    }

    override fun onBind(intent: Intent?): IBinder = LocalBinder()

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        (intent?.getSerializableExtra(EXTRA_PLAYABLE) as? Playable)?.let { start(it) }
        return START_NOT_STICKY
    }

    /** Starts playing [playable]; its repeat-mode changes reach the player while it plays. */
    fun start(playable: Playable) {
        this.playable = playable
        PlaybackStartTask(this).run()
        val holder = object : SettingHolder {
            override val setting = playable
        }
        disposables.add(playableFactory.settingChanges
                .filter(RepeatModeSettingFilter(holder))
                .observeOn(mainThread)
                .subscribe(SettingValueConsumer(this)))
    }

    /** Makes the player for the playable's media, shows the notification and starts playback. */
    fun prepareForPlayback() {
        val media = playable?.mediaPath ?: return
        val exoPlayer = ExoPlayer.Builder(this).build()
        player = exoPlayer
        exoPlayer.repeatMode = if (repeatMode) Player.REPEAT_MODE_ONE else Player.REPEAT_MODE_OFF
        exoPlayer.setMediaItem(MediaItem.fromUri(media))
        exoPlayer.prepare()
        exoPlayer.playWhenReady = true
        notificationHandler = PlayerNotificationHandler(this, exoPlayer, StopListener(this))
        counter = 0L
        disposables.add(Observable.interval(1, TimeUnit.SECONDS, mainThread)
                .filter(IsPlayingFilter(this))
                .map(CounterIncrementer(this))
                .subscribe())
    }

    fun currentPosition(): Long = player?.currentPosition ?: 0L

    fun fastForward() = FastForwardAction(this).invoke()

    fun rewind() = RewindAction(this).invoke()

    /** Fades the volume out over a second, then pauses and puts the volume back. */
    fun pauseGently() {
        disposables.add(Observable.interval(25, TimeUnit.MILLISECONDS, mainThread)
                .takeUntil(PositionThresholdFilter())
                .map(FadeVolumeMapper())
                .doOnNext { player?.volume = maxOf(it, 0f) }
                .ignoreElements()
                .doOnComplete {
                    player?.playWhenReady = false
                    state = PlayerState.Paused
                }
                .andThen(Completable.fromAction(ResetVolumeTask(this)))
                .subscribe(FadeCompleteLogger, PauseErrorLogger))
    }

    /** Resumes at no volume and fades it in over a second. */
    fun playGently() {
        player?.volume = 0f
        player?.playWhenReady = true
        state = PlayerState.Playing
        disposables.add(Observable.interval(25, TimeUnit.MILLISECONDS, mainThread)
                .takeUntil(PositionThresholdFilter())
                .map(VolumeFadeMapper())
                .doOnNext { player?.volume = minOf(it, 1f) }
                .ignoreElements()
                .subscribe(PlayGentlyTask(this), PauseErrorLogger))
    }

    /** Stops playback; with [savePosition] the position reached is kept for the playable. */
    fun stopPlayback(savePosition: Boolean) {
        val current = playable
        if (savePosition && current != null) {
            val position = currentPosition()
            Completable.fromAction {
                playableFactory.sessions.save(PlayerSession(current.id, position))
            }.subscribeOn(Schedulers.io()).subscribe(NoOpRunnable, PositionSaveErrorLogger)
        }
        notificationHandler?.release()
        notificationHandler = null
        player?.release()
        player = null
        state = PlayerState.Stopped
        stopForeground(STOP_FOREGROUND_REMOVE)
    }

    override fun onDestroy() {
        if (player != null) {
            stopPlayback(true)
        }
        disposables.clear()
        super.onDestroy()
    }

    companion object {
        const val EXTRA_PLAYABLE = "EXTRA_PLAYABLE"
        private const val SEEK_STEP_MS = 15_000L
        private val handler by lazy { Handler(Looper.getMainLooper()) }

        fun runOnMainThread(block: () -> Unit) {
            if (Looper.myLooper() == Looper.getMainLooper()) block() else handler.post(block)
        }

        fun getIntent(context: Context, playable: Playable): Intent =
                Intent(context, PlayerService::class.java).putExtra(EXTRA_PLAYABLE, playable)
    }
}
