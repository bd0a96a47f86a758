/*
 * Keeps downloaded library items in a DAO and exposes them as RxJava streams for status lookups,
 * sorted lists and failure marking. Changes are broadcast through PublishSubjects. The deleter
 * classes push into the two delete subjects directly through internal access, while updateItem
 * feeds the update stream. An item still downloading has its status asked of the download manager;
 * every other state is read from the stored row with progress fixed at 0.0.
 */
package co.welvotro.android.libraryItem

import android.app.Application
import co.welvotro.android.downloads.DownloadState
import co.welvotro.android.downloads.InsightDownloadManager
import co.welvotro.android.firebase.models.LibraryItem
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.android.schedulers.AndroidSchedulers.mainThread
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import co.welvotro.android.downloads.DownloadStatus
import unnamed.LibraryItemWithDownloadState

class LibraryDownloadManager private constructor(
        internal val application: Application,
        internal val dao: LibraryItemDao,
        internal val insightDownloadManager: InsightDownloadManager,
        private val libraryItemMapper: LibraryItemMapper) {

    constructor(application: Application, dao: LibraryItemDao, insightDownloadManager: InsightDownloadManager) :
            this(application, dao, insightDownloadManager, LibraryItemMapper())

    enum class SortType {
        RECENTLY_PLAYED,
        DURATION_ASC,
        DURATION_DESC,
        ALPHABETICALLY
    }

    /**
     * Internal so the deleter classes can emit into it; outside code only sees the hidden stream
     * below, which is delivered on the main thread.
     */
    internal val downloadedItemDeletesSubject: PublishSubject<LibraryItem> = PublishSubject.create()
    val downloadedItemDeletes: Observable<LibraryItem> = downloadedItemDeletesSubject.hide().observeOn(mainThread())

    internal val downloadedFirebaseItemDeletesSubject: PublishSubject<LibraryItem> = PublishSubject.create()
    /**
     * Unlike the other public streams, this one has no observeOn, so listeners run on the thread
     * that emitted, which is the deleter's subscribing thread.
     */
    val downloadedFirebaseItemDeletes: Observable<LibraryItem> = downloadedFirebaseItemDeletesSubject.hide()

    private val downloadedItemAddsSubject: PublishSubject<LibraryItem> = PublishSubject.create()
    val downloadedItemAdds: Observable<LibraryItem> = downloadedItemAddsSubject.hide().observeOn(mainThread())

    private val downloadedItemUpdatesSubject: PublishSubject<LibraryItem> = PublishSubject.create()
    val downloadedItemUpdates: Observable<LibraryItem> = downloadedItemUpdatesSubject.hide().observeOn(mainThread())


    /**
     * Each row emitted by the DAO's findItem stream becomes one status through ItemStatusFunction.
     * The DAO work runs on the io scheduler and results arrive on the main thread.
     */
    fun getDownloadStatusObserver(libraryItemId: String): Observable<DownloadStatus> {

        return dao.findItem(libraryItemId)
                .flatMapSingle(ItemStatusFunction(this))
                .subscribeOn(Schedulers.io())
                .observeOn(mainThread())
    }

    /**
     * Statuses come from the stored rows with progress fixed at 0.0, so no live progress is
     * fetched here, even for items still downloading.
     */
    fun getDownloadedLibraryItems(sortType: SortType): Maybe<List<LibraryItemWithDownloadState>> {

        val single: Maybe<List<LibraryItemEntity>> = when (sortType) {
            SortType.RECENTLY_PLAYED -> dao.findAllOrderByRecentlyPlayed()
            SortType.ALPHABETICALLY -> dao.findAllOrderByTitle()
            SortType.DURATION_ASC -> dao.findAllOrderByDurationAsc()
            SortType.DURATION_DESC -> dao.findAllOrderByDurationDesc()
        }

        return single.map {
            it.map {
                // A row with no stored state is reported as Unknown.
                val downloadState = it.downloadState ?: DownloadState.Unknown
                LibraryItemWithDownloadState(LibraryItemMapper.toFirebaseLibraryItem(it), DownloadStatus(downloadState, 0.0))
            }
        }
    }

    private fun findItemByDownloadTaskId(downloadTaskId: String): Maybe<LibraryItemEntity> {
        return dao.get(downloadTaskId)
    }

    /**
     * Looks the row up by the task id turned into a string. If no row matches, the Maybe completes
     * empty and the Completable completes with nothing updated.
     */
    fun downloadFailed(taskId: Long): Completable {
        return findItemByDownloadTaskId(taskId.toString()).doOnSuccess(DownloadTaskIdConsumer(taskId))
            .map {
            val item = it.copy(downloadState = DownloadState.Failed)
            updateItem(item)
        }
            .ignoreElement()
    }

    private fun updateItem(libraryItemEntity: LibraryItemEntity) {
        // The DAO write comes first, so update listeners see the item only after it is stored.
        dao.update(libraryItemEntity)
        downloadedItemUpdatesSubject.onNext(LibraryItemMapper.fromEntity(libraryItemEntity).libraryItem)
    }

    /**
     * Only a Downloading row asks the download manager for live status, passing -1 when no task id
     * is stored. Any other row gets its stored state, or Unknown, with 0.0 progress.
     */
    class ItemStatusFunction(private val manager: LibraryDownloadManager) : Function<LibraryItemEntity, SingleSource<out DownloadStatus>> {
        override fun apply(t: LibraryItemEntity): SingleSource<out DownloadStatus> {
            return if (t.downloadState == DownloadState.Downloading) {
                manager.insightDownloadManager.checkStatus(t.downloadTaskId ?: -1L)
            } else {
                Single.just(DownloadStatus(t.downloadState ?: DownloadState.Unknown, 0.0))
            }
        }
    }
}
