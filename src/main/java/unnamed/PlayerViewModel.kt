package unnamed

import android.Manifest
import co.welvotro.android.courses.model.CoursePurchaseTier
import co.welvotro.android.downloads.DownloadState
import co.welvotro.android.downloads.DownloadStatus
import co.welvotro.android.firebase.models.LibraryItem
import co.welvotro.android.firebase.models.User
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
import retrofit2.adapter.rxjava2.Result

/**
 * The old player screen's model: loads the playable (a library item or daily insight from the
 * server, a course day from its course, as downloaded or from the server), has [playerConnection]'s
 * service play it, reports the state and position twice a second, and answers the screen's
 * controls. The session ends in
 * [medFriendsShow] (saved; [journalShow] first with the journal prompt on) or [closeRequests] (discarded).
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
    private val controllerEnabled = PublishSubject.create<Boolean>()
    val controllerClickable: Observable<Boolean> = Observable.merge(playerInfoSubject.map { it.state == PlayerState.Playing }, controllerEnabled)
            .distinctUntilChanged()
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
    /** The states the download button's rule reads: a download done is Completed, one that ended in error Failed. */
    val downloadStatus: Observable<DownloadStatus> = downloadStatusUpdates.map {
        when (it.state) {
            DownloadState.Downloaded -> it.copy(state = DownloadState.Completed)
            DownloadState.NotDownloaded -> it.copy(state = DownloadState.Failed)
            else -> it
        }
    }
    val permissionRequests = PublishSubject.create<String>()
    /** The session begun with the playable, once it is loaded. */
    val playableSessions = BehaviorSubject.create<PlayerSessionInfoWithPlayableMeta>()
    /** A daily insight to load (the screen loads it into [loadedDailyInsight]). */
    val dailyInsightLoadRequests = BehaviorSubject.create<Unit>()

    // what the screen's other handlers call
    /** The playable loaded, null before. */
    val currentPlayable: Playable? get() = playable
    val networkStatus = LibraryItemControlsPresenter.NetworkMonitor(networkObserver)
    /** A playable to load and play again. */
    val playableSubject = PublishSubject.create<Playable>()
    /** A retry while offline: the network message shows again. */
    val retrySubject = PublishSubject.create<Unit>()
    /** A download asked for by its content id. */
    val downloadRequestSubject = PublishSubject.create<String>()
    /** A premium course day that the user has not paid for: the paywall opens instead. */
    val paywallRequests = PublishSubject.create<Playable>()
    /** Where playables' progress is kept (the factory's library items, daily insights and sessions). */
    val progressTracker: PlayableFactory get() = playableFactory
    val playerController = PlayerController()

    inner class PlayerController {
        /** Milliseconds into the playable; once playback stopped, the last position reported. */
        val currentPosition: Long get() = playerConnection.service?.player?.currentPosition ?: (lastInfo?.position ?: 0) * 1000L

        fun setEnabled(enabled: Boolean) = controllerEnabled.onNext(enabled)
    }

    init {
        exits.take(1).subscribe { clear() }
        playableSubject.subscribe {
            playerConnection.service?.stopPlayback(true)
            playerConnection.start(it)
        }
        retrySubject.subscribe { offlineErrors.onNext(Unit) }
        downloadRequestSubject.subscribe { requestDownload() }
        load()
    }

    fun stopPlayback() {
        if (playerConnection.service?.player != null) playerConnection.stop(true)
    }

    /** The state as it is now, to the screen; [completedPlayback] marks the session completed. */
    fun updatePlayerState(skipPlaybackBroadcast: Boolean, completedPlayback: Boolean) {
        val player = playerConnection.service?.player
        val state = if (player == null) PlayerState.Stopped else if (player.playWhenReady) PlayerState.Playing else PlayerState.Paused
        playerInfoSubject.onNext(PlayerInfo(state, playable, (playerController.currentPosition / 1000).toInt()))
        if (completedPlayback) completedToEnd.onNext(true)
        if (!skipPlaybackBroadcast && state == PlayerState.Stopped) playerConnection.service?.stopSubject?.onNext(Unit)
    }

    /** A failed download is asked for again; a completed one stays. */
    fun retryDownload() {
        if (downloadStatusUpdates.value?.state != DownloadState.Downloaded) requestDownload()
    }

    private fun requestDownload() {
        if (playable != null && networkObserver.isConnected) permissionRequests.onNext(Manifest.permission.WRITE_EXTERNAL_STORAGE)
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
            PlayableType.CourseDay -> {
                val courseId = playableParentId ?: return errorMessage.onNext(Option.None)
                playableFactory.getCourse(courseId).map { course ->
                    val meta = course.courseMeta
                    val day = course.courseDays.first { it.id == id }
                    // A day its course's download kept plays from that file.
                    val kept = playableFactory.downloadedMedia(Playable(id, type, day.title, "")).takeIf { it.isFile }?.path
                    Playable(id, type, day.title, kept ?: mediaPath ?: day.mediaUrl ?: "", courseDayId = id,
                            publisher = User(meta.publisher.id, meta.publisher.name, null), subtitle = meta.title, parentId = courseId,
                            duration = day.media.length, course = Playable.Course(courseId, meta.title,
                            meta.purchaseTier == CoursePurchaseTier.INSIGHT_FREE_COURSE))
                }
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
                .subscribe({ (loaded, settings) ->
                    // The paywall stays in force: a premium course's day plays only for a premium user.
                    if (loaded.course.free || melchiorPurchaseRepository.isPremium()) onLoaded(loaded, settings) else paywallRequests.onNext(loaded)
                },
                        { errorMessage.onNext(Option.None) }))
    }

    private fun toPlayable(item: LibraryItem, type: PlayableType) = Playable(item.id, type, item.title,
            mediaPath ?: item.mediaLocalPath ?: item.mediaUrl ?: "", publisher = item.publisher,
            subtitle = item.publisher.name, parentId = playableParentId, duration = item.duration.length.toLong(),
            coverImageUrl = item.coverImageUrl ?: item.imageUrl)

    /** A library item's repeat, sleep and private modes and its bookmark for the user; off without a session. */
    private fun loadSettings(loaded: Playable): Single<PlayableUserSettings> =
            if (loaded.type != PlayableType.LibraryItem) Single.just(PlayableUserSettings(null, null, null))
            else Single.zip(insightService.isLibraryItemRepeatMode(loaded.id).map<Boolean?> { it }.onErrorReturnItem(false),
                    insightService.isLibraryItemSleepMode(loaded.id).map<Boolean?> { it }.onErrorReturnItem(false),
                    isOn(insightService.isListenPrivately(loaded.id)), isOn(insightService.isBookmarked(loaded.id))) { repeat, sleep, private, bookmarked ->
                PlayableUserSettings(repeat, sleep, private, bookmarked)
            }

    private fun isOn(flag: Observable<Result<String>>): Single<Boolean?> =
            PlayableFactory.ItemRepository.answers(flag, "true").map<Boolean?> { it }.onErrorReturnItem(false)

    private fun onLoaded(loaded: Playable, settings: PlayableUserSettings) {
        playable = loaded
        playableUserSettings = settings
        loaded.titleHex?.let { colorHex.onNext(it) }
        playableMetaSubject.onNext(loaded)
        repeatMode.onNext(PlayableMetaWithBoolean(loaded, settings.repeatMode ?: false))
        sleepMode.onNext(PlayableMetaWithBoolean(loaded, settings.sleepMode ?: false))
        privateMode.onNext(PlayableMetaWithBoolean(loaded, settings.privateMode ?: false))
        downloadStatusUpdates.onNext(DownloadStatus(
                if (playableFactory.isDownloaded(loaded)) DownloadState.Downloaded else DownloadState.Unknown, 0.0))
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
                        SettingType.BOOKMARK -> playableUserSettings = kept.copy(bookmarked = it.value)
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

    /**
     * Downloads need the network: offline, the message shows; a downloaded one stays. The request
     * itself goes by the button's state (DownloadClickHandler, on the same click).
     */
    fun onDownloadClicked() {
        if (playable == null) return
        if (downloadStatusUpdates.value?.state != DownloadState.Downloaded && !networkObserver.isConnected) offlineErrors.onNext(Unit)
    }

    fun onShareClicked() {
        if (playable != null) shareTargets.onNext(ShareTarget.OverFlowMenu)
    }

    fun onOverflowClicked() {
        playable?.let { privateModeDialogRequests.onNext(it) }
    }

    /**
     * Ends the session once: a saved one goes on to the meditating friends with what was played (to
     * the journal first when the user's journal prompt is on), a discarded one closes the screen.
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
            val session = PlayerSessionInfoWithPlayableMetaAndPlayableSettings(sessionInfo, current,
                    playableUserSettings ?: PlayableUserSettings(null, null, null))
            // A user who asked for a journal prompt after each session (the journal settings) gets the journal first.
            if (loggedInUserRepository.loggedInUser()?.journalPromptEnabled == true) journalShow.onNext(session) else medFriendsShow.onNext(session)
        }
        clear()
    }

    private fun clear() {
        disposables.clear()
        clearsSubject.onNext(Unit)
    }
}
