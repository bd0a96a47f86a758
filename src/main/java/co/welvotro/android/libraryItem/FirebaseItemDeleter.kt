/*
 * On subscribe, removes the item's row from the DAO, completes, and then publishes the item to the
 * manager's Firebase-item delete subject, so listeners hear of it only after completion.
 */
package co.welvotro.android.libraryItem

import co.welvotro.android.firebase.models.LibraryItem
import io.reactivex.CompletableEmitter
import io.reactivex.CompletableOnSubscribe

class FirebaseItemDeleter(private val manager: LibraryDownloadManager,
                          private val item: LibraryItem) : CompletableOnSubscribe {

    override fun subscribe(e: CompletableEmitter) {
        manager.dao.deleteById(item.id)
        e.onComplete()
        manager.downloadedFirebaseItemDeletesSubject.onNext(item)
    }

}
