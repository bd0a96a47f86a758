package unnamed

import android.content.Context
import co.welvotro.android.courses.model.Course
import co.welvotro.android.courses.model.CourseDayDb
import co.welvotro.android.firebase.models.LibraryItem
import co.welvotro.android.db.InsightDatabase
import co.welvotro.android.downloads.DownloadState
import co.welvotro.android.libraryItem.LibraryItemDao
import co.welvotro.android.libraryItem.LibraryItemEntity
import co.welvotro.android.libraryItem.PlayerSessionsDao
import co.welvotro.android.libraryItem.SettingChange
import co.welvotro.android.libraryItem.SettingType
import co.welvotro.android.player.PlayableType
import co.welvotro.timer.data.InsightService
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.functions.Consumer
import co.welvotro.android.share.ShareTarget
import co.welvotro.android.utils.network.NetworkObserver
import com.google.gson.JsonObject
import timber.log.Timber
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.io.File
import java.net.URL
import retrofit2.adapter.rxjava2.Result

/**
 * The old player's data: the library items and course days kept on the device (looked up on the
 * io scheduler), where playback stopped, and a library item's settings on the server (each change is sent on [settingChanges]).
 */
class PlayableFactory(private val insightService: InsightService, private val database: InsightDatabase,
                      private val context: Context, private val coursesRepository: CoursesRepository,
                      private val courseDownloads: CourseDownloadRepository) {

    val libraryItems = LibraryItems(database.libraryItemDao())

    /** A course as downloaded, else as the courses API answers it. */
    fun getCourse(courseId: String): Single<Course> = courseDownloads.read(courseId).switchIfEmpty(coursesRepository.getCourse(courseId))

    val courseDays = CourseDays(database)
    val sessions: PlayerSessionsDao get() = database.playerSessionsDao()

    private val settingChangesSubject = PublishSubject.create<SettingChange>()
    val settingChanges: Observable<SettingChange> = settingChangesSubject.hide()

    /** Turns the item's repeat mode on or off on the server, then tells the listeners. */
    fun toggleRepeatMode(playable: Playable, on: Boolean): Completable =
            (if (on) insightService.enableLibraryItemRepeatMode(playable.id)
            else insightService.disableLibraryItemRepeatMode(playable.id))
                    .doOnComplete { settingChangesSubject.onNext(SettingChange(playable.id, SettingType.REPEAT_MODE, on)) }

    /** Listening privately on or off on the server, then the listeners are told. */
    fun togglePrivateMode(playable: Playable, on: Boolean): Completable =
            (if (on) insightService.enableListenPrivately(playable.id) else insightService.disableListenPrivately(playable.id))
                    .firstOrError().map { check(!it.isError && it.response()!!.isSuccessful) { "listen_private refused" } }
                    .ignoreElement()
                    .doOnComplete { settingChangesSubject.onNext(SettingChange(playable.id, SettingType.LISTEN_PRIVATELY, on)) }

    /** Turns the item's sleep mode on or off on the server, then tells the listeners. */
    fun toggleSleepMode(playable: Playable, on: Boolean): Completable =
            (if (on) insightService.enableLibraryItemSleepMode(playable.id)
            else insightService.disableLibraryItemSleepMode(playable.id))
                    .doOnComplete { settingChangesSubject.onNext(SettingChange(playable.id, SettingType.SLEEP_MODE, on)) }

    /** The bookmark as the listeners and the kept item show it, before the server answers. */
    fun updateBookmark(playable: Playable, on: Boolean) {
        settingChangesSubject.onNext(SettingChange(playable.id, SettingType.BOOKMARK, on))
    }

    /** A share of the playable. */
    fun getShare(playable: Playable): Single<ShareTarget> = Single.fromCallable { ShareTarget() }

    /** A playable can be kept on the device when its media is known and the device is online. */
    fun checkDownloadable(playable: Playable): Single<Boolean> = Single.fromCallable {
        playable.mediaPath.isNotEmpty() && NetworkObserver(context).isConnected
    }

    val libraryItemRepository = ItemRepository(insightService)

    /** A library item's bookmark and playlist on the server. */
    class ItemRepository(private val insightService: InsightService) {
        fun getLibraryItem(id: String): Single<LibraryItem> = insightService.getLibraryItem(id).subscribeOn(Schedulers.io())

        fun addBookmark(id: String): Single<Boolean> = answers(insightService.bookmarkLibraryItem(id), "true")

        fun removeBookmark(id: String): Single<Boolean> = answers(insightService.unBookmarkLibraryItem(id), "false")

        companion object {
            /** Whether the server's first answer to a flag's request was [value]. */
            fun answers(request: Observable<Result<String>>, value: String): Single<Boolean> = request.firstOrError()
                    .map { !it.isError && it.response()!!.isSuccessful && it.response()!!.body() == value }
        }

        fun addToPlaylist(id: String): Single<JsonObject> =
                insightService.addToPlaylist(JsonObject().apply { addProperty("libraryItemId", id) })
    }

    /** An item added to the playlist. */
    class PlaylistAddConsumer(private val factory: PlayableFactory) : Consumer<JsonObject> {
        override fun accept(added: JsonObject) = Timber.d("added to the playlist: %s", added)
    }

    object PlaylistAddErrorConsumer : Consumer<Throwable> {
        override fun accept(error: Throwable) = Timber.e(error, "could not add to the playlist")
    }

    /**
     * Where a downloaded playable's media is kept: a library item's in its folder `library/{id}/`, which
     * the download manager's deleters remove; a course day's is where its course's download
     * keeps it (CourseDownloadRepository.dayMedia).
     */
    fun downloadedMedia(playable: Playable): File =
            if (playable.type == PlayableType.LibraryItem) File(context.getExternalFilesDir(null), "library/${playable.id}/media")
            else downloadsFile(context, playable.type, playable.id)

    fun isDownloaded(playable: Playable): Boolean = downloadedMedia(playable).exists()

    /**
     * Fetches the playable's media (a URL or a path) into [downloadedMedia]; the settings go with the
     * playable: a library item is kept with them in the download manager's table.
     */
    fun download(playable: Playable, settings: PlayableUserSettings): Completable = Completable.fromAction {
        val target = downloadedMedia(playable)
        keep(if (playable.mediaPath.contains("://")) URL(playable.mediaPath).openStream() else File(playable.mediaPath).inputStream(), target)
        if (playable.type != PlayableType.LibraryItem) return@fromAction
        val now = java.time.OffsetDateTime.now().toString()
        database.libraryItemDao().insert(LibraryItemEntity(playable.id, playable.coverImageUrl, null, null, null,
                playable.mediaPath.takeIf { it.contains("://") }, null, target.path, playable.duration, playable.title,
                false, settings.privateMode ?: false, settings.sleepMode ?: false, settings.repeatMode ?: false,
                playable.publisher.id, playable.publisher.imageUrl, null, playable.publisher.name, now, now, null, null,
                DownloadState.Downloaded, null, 0.0, null, null, null, 0, 0))
    }

    companion object {
        /** Where a downloaded playable other than a library item is kept. */
        fun downloadsFile(context: Context, type: PlayableType, id: String) = File(File(context.filesDir, "downloads"), "$type-$id")

        /** Copies the media into the target through a part file, so that the target stands only when whole. */
        fun keep(source: java.io.InputStream, target: File) {
            target.parentFile!!.mkdirs()
            val part = File(target.path + ".part")
            source.use { input -> part.outputStream().use { input.copyTo(it) } }
            check(part.renameTo(target)) { "could not keep $target" }
        }
    }

    class LibraryItems(val dao: LibraryItemDao) {
        fun findById(id: String): Maybe<LibraryItemEntity> = dao.findItem(id).firstElement().subscribeOn(Schedulers.io())
    }

    class CourseDays(private val database: InsightDatabase) {
        fun findById(id: String): Maybe<CourseDayDb> = Maybe.fromCallable<CourseDayDb> {
            database.query("SELECT * FROM course_days WHERE id = ?", arrayOf(id)).use { c ->
                if (!c.moveToFirst()) return@fromCallable null
                fun text(name: String) = c.getColumnIndexOrThrow(name).let { if (c.isNull(it)) null else c.getString(it) }
                fun number(name: String) = c.getColumnIndexOrThrow(name).let { if (c.isNull(it)) null else c.getLong(it) }
                CourseDayDb(text("id")!!, text("course_id")!!, text("title")!!, text("media_url_1")!!,
                        text("media_url_2"), text("media_url_3"), number("length") ?: 0L, (number("index") ?: 0L).toInt(),
                        text("outline"), text("question"), text("media_local_path"), number("download_task_id"),
                        DownloadState.Converter().toState(number("download_state")?.toInt()))
            }
        }.subscribeOn(Schedulers.io())
    }

    val dailyInsightRepository = DailyInsightRepository(insightService)
}
