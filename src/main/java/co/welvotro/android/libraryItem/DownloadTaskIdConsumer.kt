package co.welvotro.android.libraryItem

import io.reactivex.functions.Consumer
import timber.log.Timber

/** Logs the item found for a failed download task. */
class DownloadTaskIdConsumer(private val taskId: Long) : Consumer<LibraryItemEntity> {
    override fun accept(item: LibraryItemEntity) {
        Timber.d("Download task %d of library item %s failed", taskId, item.id)
    }
}
