package unnamed

import co.welvotro.android.courses.model.CourseDayDb
import co.welvotro.android.db.InsightDatabase
import co.welvotro.android.downloads.DownloadState
import co.welvotro.android.libraryItem.LibraryItemDao
import co.welvotro.android.libraryItem.LibraryItemEntity
import co.welvotro.android.libraryItem.PlayerSessionsDao
import co.welvotro.android.libraryItem.SettingChange
import co.welvotro.android.libraryItem.SettingType
import co.welvotro.timer.data.InsightService
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

/**
 * The old player's data: the library items and course days kept on the device (looked up on the
 * io scheduler), where playback stopped, and a library item's settings on the server (each change is sent on [settingChanges]).
 */
class PlayableFactory(private val insightService: InsightService, private val database: InsightDatabase) {

    val libraryItems = LibraryItems(database.libraryItemDao())
    val courseDays = CourseDays(database)
    val sessions: PlayerSessionsDao get() = database.playerSessionsDao()

    private val settingChangesSubject = PublishSubject.create<SettingChange>()
    val settingChanges: Observable<SettingChange> = settingChangesSubject.hide()

    /** Turns the item's repeat mode on or off on the server, then tells the listeners. */
    fun toggleRepeatMode(playable: Playable, on: Boolean): Completable =
            (if (on) insightService.enableLibraryItemRepeatMode(playable.id)
            else insightService.disableLibraryItemRepeatMode(playable.id))
                    .doOnComplete { settingChangesSubject.onNext(SettingChange(playable.id, SettingType.REPEAT_MODE, on)) }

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
}
