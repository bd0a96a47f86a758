/*
 * On subscribe, removes the item's row from the DAO, completes, and then publishes the item to the
 * manager's delete subject, whose public stream delivers it on the main thread.
 */
package co.welvotro.android.libraryItem

import io.reactivex.CompletableEmitter
import io.reactivex.CompletableOnSubscribe
import co.welvotro.android.firebase.models.LibraryItem

class ItemDeleter(private val manager: LibraryDownloadManager,
                  private val item: LibraryItem) : CompletableOnSubscribe {

    override fun subscribe(e: CompletableEmitter) {
        manager.dao.deleteById(item.id)
        e.onComplete()
        manager.downloadedItemDeletesSubject.onNext(item)
    }

}
