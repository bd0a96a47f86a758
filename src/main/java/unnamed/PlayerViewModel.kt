package unnamed

import android.Manifest
import co.welvotro.android.downloads.DownloadState
import co.welvotro.android.downloads.DownloadStatus
import co.welvotro.android.firebase.models.LibraryItem
import co.welvotro.android.libraryItem.SettingType
import co.welvotro.android.player.PlayableType
import co.welvotro.android.player.PlayerInfo
import co.welvotro.android.player.PlayerService
import co.welvotro.android.share.ShareTarget
import co.welvotro.android.utils.network.NetworkObserver
import co.welvotro.timer.data.InsightService
import com.google.android.exoplayer2.Player
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit

/**
 * The old player screen's model: loads the playable (a library item or daily insight from the
 * server, a course day kept on the device), has [playerConnection]'s service play it, reports the
 * state and position twice a second, and answers the screen's controls. The session ends in
 * [medFriendsShow] (saved) or [closeRequests] (discarded).
 */
class PlayerViewModel(
        val playerConnection: PlayerConnection,
        val playableId: String?,
        private val playableParentId: String?,
        private val playableParentTitle: String?,
        private val playableType: PlayableType?,
        private val mediaPath: String?,
        val playableFactory: PlayableFactory,
        private val insightService: InsightService,
        private val analyticsManager: AnalyticsManager,
        private val melchiorPurchaseRepository: MelchiorPurchaseRepository,
        private val mParticleLogger: ParticleLogger,
        exits: Observable<Unit>,
        private val networkObserver: NetworkObserver,
        private val loggedInUserRepository: LoggedInUserRepository,
        val dailyInsightRepository: DailyInsightRepository) {

    data class PlayableMetaWithBoolean(val playableMeta: Playable, val value: Boolean)

    data class PlayerSessionInfoWithPlayableMeta(val session: PlayerService.PlayerSessionInfo, val playable: Playable)

    data class PlayerSessionInfoWithPlayableMetaAndPlayableSettings(
            val sessionInfo: PlayerService.PlayerSessionInfo,
            val playableMeta: Playable,
            val settings: PlayableUserSettings)

    var playable: Playable? = null
        private set
    var playableUserSettings: PlayableUserSettings? = null
        private set
    var isClosing = false

    val disposables = CompositeDisposable()
    private val clearsSubject = PublishSubject.create<Unit>()
    val clears: Observable<Unit> = clearsSubject.hide()
    private val sessionStartedAt = System.currentTimeMillis()
    private var lastInfo: PlayerInfo? = null
    private var ended = false

    private val playerInfoSubject = BehaviorSubject.create<PlayerInfo>()
    private val playableMetaSubject = BehaviorSubject.create<Playable>()
    val downloadStatusUpdates: BehaviorSubject<DownloadStatus> = BehaviorSubject.create()
    val completedToEnd: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)

    val playerState: Observable<PlayerState> = playerInfoSubject.map { it.state }.distinctUntilChanged()
    val errorMessage = PublishSubject.create<Option<String>>()
    /** Each change of state (playing, paused, loading), with the playable and position. */
    val playerInfo: Observable<PlayerInfo> = playerInfoSubject.distinctUntilChanged { a, b -> a.state == b.state }
    val playableMeta: Observable<Playable> = playableMetaSubject.hide()
    /** The position, twice a second. */
    val progress: Observable<PlayerInfo> = playerInfoSubject.hide()
    val colorHex = BehaviorSubject.create<String>()
    val seekBarEnabled: Observable<Boolean> = playerInfoSubject.map { (it.playable?.duration ?: 0L) > 0L }.distinctUntilChanged()
    val mutePermissionRequests = PublishSubject.create<Unit>()
    val shareTargets = PublishSubject.create<ShareTarget>()
    val dailyReminderUpdates = PublishSubject.create<Unit>()
    val privateModeUpdates = PublishSubject.create<Unit>()
    val dialogDismissals = PublishSubject.create<Unit>()
    val controllerClickable: Observable<Boolean> = playerInfoSubject.map { it.state == PlayerState.Playing }.distinctUntilChanged()
    val medFriendsShow = PublishSubject.create<PlayerSessionInfoWithPlayableMetaAndPlayableSettings>()
    val journalShow = PublishSubject.create<PlayerSessionInfoWithPlayableMetaAndPlayableSettings>()
    val privateModeDialogRequests = PublishSubject.create<Playable>()
    val dailyReminderDialogRequests = PublishSubject.create<Playable>()
    val insetRequests = PublishSubject.create<Unit>()
    val displayVisibility = PublishSubject.create<Boolean>()
    val keepScreenOn: Observable<Boolean> = playerInfoSubject.map { it.state == PlayerState.Playing }.distinctUntilChanged()
    val closeRequests = PublishSubject.create<Unit>()
    val privateMode = BehaviorSubject.create<PlayableMetaWithBoolean>()
    val dailyReminder = BehaviorSubject.create<PlayableMetaWithBoolean>()
    val offlineErrors = PublishSubject.create<Unit>()
    val repeatMode = BehaviorSubject.create<PlayableMetaWithBoolean>()
    val sleepMode = BehaviorSubject.create<PlayableMetaWithBoolean>()
    val confirmRemoveRequests = PublishSubject.create<Unit>()
    val downloadStatus: Observable<DownloadStatus> = downloadStatusUpdates.hide()
    val permissionRequests = PublishSubject.create<String>()
    /** The session begun with the playable, once it is loaded. */
    val playableSessions = BehaviorSubject.create<PlayerSessionInfoWithPlayableMeta>()
    /** A daily insight to load (the screen loads it into [loadedDailyInsight]). */
    val dailyInsightLoadRequests = BehaviorSubject.create<Unit>()

    init {
        exits.take(1).subscribe { clear() }
        load()
    }

    private fun load() {
        val id = playableId
        if (id == null) {
            errorMessage.onNext(Option.None)
            return
        }
        val type = playableType ?: PlayableType.LibraryItem
        val loading: Single<Playable> = when (type) {
            PlayableType.LibraryItem -> insightService.getLibraryItem(id).map { toPlayable(it, type) }
            PlayableType.DailyInsight -> {
                dailyInsightLoadRequests.onNext(Unit)
                return
            }
            PlayableType.CourseDay -> playableFactory.courseDays.findById(id).toSingle().map {
                Playable(id, type, it.title, mediaPath ?: it.mediaLocalPath ?: it.mediaUrl1, courseDayId = id,
                        subtitle = playableParentTitle, parentId = playableParentId ?: it.courseId, duration = it.length)
            }
        }
        start(loading)
    }

    /** The daily insight asked for with [dailyInsightLoadRequests], read from the server. */
    fun loadedDailyInsight(item: LibraryItem) = start(Single.just(toPlayable(item, PlayableType.DailyInsight)))

    private fun start(loading: Single<Playable>) {
        disposables.add(loading.flatMap { loaded -> loadSettings(loaded).map { loaded to it } }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ (loaded, settings) -> onLoaded(loaded, settings) },
                        { errorMessage.onNext(Option.None) }))
    }

    private fun toPlayable(item: LibraryItem, type: PlayableType) = Playable(item.id, type, item.title,
            mediaPath ?: item.mediaLocalPath ?: item.mediaUrl ?: "", publisher = item.publisher,
            subtitle = item.publisher.name, parentId = playableParentId, duration = item.duration.length.toLong(),
            coverImageUrl = item.coverImageUrl ?: item.imageUrl)

    /** A library item's repeat and sleep modes for the user; unknown (null) without a session. */
    private fun loadSettings(loaded: Playable): Single<PlayableUserSettings> =
            if (loaded.type != PlayableType.LibraryItem) Single.just(PlayableUserSettings(null, null, null))
            else Single.zip(insightService.isLibraryItemRepeatMode(loaded.id).map<Boolean?> { it }.onErrorReturnItem(false),
                    insightService.isLibraryItemSleepMode(loaded.id).map<Boolean?> { it }.onErrorReturnItem(false)) { repeat, sleep ->
                PlayableUserSettings(repeat, sleep, null)
            }

    private fun onLoaded(loaded: Playable, settings: PlayableUserSettings) {
        playable = loaded
        playableUserSettings = settings
        loaded.titleHex?.let { colorHex.onNext(it) }
        playableMetaSubject.onNext(loaded)
        repeatMode.onNext(PlayableMetaWithBoolean(loaded, settings.repeatMode ?: false))
        sleepMode.onNext(PlayableMetaWithBoolean(loaded, settings.sleepMode ?: false))
        privateMode.onNext(PlayableMetaWithBoolean(loaded, settings.privateMode ?: false))
        downloadStatusUpdates.onNext(DownloadStatus(
                if (playableFactory.isDownloaded(loaded)) DownloadState.Downloaded else DownloadState.NotDownloaded, 0.0))
        insetRequests.onNext(Unit)
        playableSessions.onNext(PlayerSessionInfoWithPlayableMeta(PlayerService.PlayerSessionInfo(sessionStartedAt, loaded.id, 0L), loaded))
        disposables.add(playableFactory.settingChanges
                .filter { it.id == loaded.id }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    val kept = playableUserSettings ?: settings
                    when (it.type) {
                        SettingType.REPEAT_MODE -> {
                            playableUserSettings = kept.copy(repeatMode = it.value)
                            repeatMode.onNext(PlayableMetaWithBoolean(loaded, it.value))
                        }
                        SettingType.SLEEP_MODE -> {
                            playableUserSettings = kept.copy(sleepMode = it.value)
                            sleepMode.onNext(PlayableMetaWithBoolean(loaded, it.value))
                        }
                        SettingType.LISTEN_PRIVATELY -> {
                            playableUserSettings = kept.copy(privateMode = it.value)
                            privateMode.onNext(PlayableMetaWithBoolean(loaded, it.value))
                        }
                        else -> Unit
                    }
                })
        playerConnection.start(loaded)
        disposables.add(Observable.interval(0, 500, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribe { tick() })
    }

    private fun tick() {
        val service = playerConnection.service ?: return
        val player = service.player ?: return
        val state = when {
            player.playbackState == Player.STATE_ENDED -> PlayerState.Stopped
            !player.playWhenReady -> PlayerState.Paused
            player.playbackState == Player.STATE_READY -> PlayerState.Playing
            else -> PlayerState.Loading
        }
        val info = PlayerInfo(state, playable, (player.currentPosition / 1000).toInt())
        lastInfo = info
        playerInfoSubject.onNext(info)
        if (state == PlayerState.Stopped && !ended) {
            completedToEnd.onNext(true)
            endSession(true, true)
        }
    }

    fun onPlayPauseClicked() {
        if (playerConnection.isPlaying()) playerConnection.pause() else playerConnection.play()
    }

    /** Position in seconds, as the seek bar holds it. */
    fun seekTo(position: Int) = playerConnection.seekTo(position * 1000L)

    fun rewind() = playerConnection.rewind()

    fun fastForward() = playerConnection.fastForward()

    /** A touch on the dimmed screen lights it again. */
    fun onUserInteraction() = displayVisibility.onNext(true)

    fun onFinishLaterClicked() {
        playerConnection.stop(true)
        endSession(true, false)
    }

    fun onDiscardSessionClicked() {
        playerConnection.stop(false)
        endSession(false, false)
    }

    /** A course's daily reminder: on asks to confirm its removal, off turns it on. */
    fun onDailyReminderToggleClicked() {
        val current = playable ?: return
        if (dailyReminder.value?.value == true) {
            confirmRemoveRequests.onNext(Unit)
        } else {
            dailyReminder.onNext(PlayableMetaWithBoolean(current, true))
            dailyReminderUpdates.onNext(Unit)
            dailyReminderDialogRequests.onNext(current)
        }
    }

    fun removeDailyReminder() {
        val current = playable ?: return
        dailyReminder.onNext(PlayableMetaWithBoolean(current, false))
        dailyReminderUpdates.onNext(Unit)
    }

    /** Listening privately, kept on the server for a library item. */
    fun onPrivateModeToggleClicked() {
        val current = playable ?: return
        val on = !(privateMode.value?.value ?: false)
        val request = if (on) insightService.enableListenPrivately(current.id) else insightService.disableListenPrivately(current.id)
        disposables.add(request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    privateMode.onNext(PlayableMetaWithBoolean(current, on))
                    privateModeUpdates.onNext(Unit)
                }, { offlineErrors.onNext(Unit) }))
    }

    /** Downloads need the network and the storage permission; a downloaded one stays. */
    fun onDownloadClicked() {
        if (playable == null) return
        when {
            downloadStatusUpdates.value?.state == DownloadState.Downloaded -> Unit
            !networkObserver.isConnected -> offlineErrors.onNext(Unit)
            else -> permissionRequests.onNext(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
    }

    fun onShareClicked() {
        if (playable != null) shareTargets.onNext(ShareTarget.OverFlowMenu)
    }

    fun onOverflowClicked() {
        playable?.let { privateModeDialogRequests.onNext(it) }
    }

    /**
     * Ends the session once: a saved one goes on to the meditating friends with what was played, a
     * discarded one closes the screen.
     */
    fun endSession(saveSession: Boolean, completed: Boolean) {
        if (ended) return
        ended = true
        val current = playable
        val service = playerConnection.service
        if (service?.player != null) playerConnection.stop(true)
        dialogDismissals.onNext(Unit)
        if (!saveSession || current == null) {
            closeRequests.onNext(Unit)
        } else {
            if (completed) completedToEnd.onNext(true)
            val sessionInfo = PlayerService.PlayerSessionInfo(sessionStartedAt, current.id, service?.counter ?: 0L)
            medFriendsShow.onNext(PlayerSessionInfoWithPlayableMetaAndPlayableSettings(sessionInfo, current,
                    playableUserSettings ?: PlayableUserSettings(null, null, null)))
        }
        clear()
    }

    private fun clear() {
        disposables.clear()
        clearsSubject.onNext(Unit)
    }
}
