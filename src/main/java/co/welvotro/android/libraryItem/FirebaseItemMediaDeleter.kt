/*
 * Deletes the item's media folder, library/<id>/ under the app's external files directory, when
 * subscribed. Any exception thrown while deleting is passed to the emitter as an error.
 */
package co.welvotro.android.libraryItem

import co.welvotro.android.firebase.models.LibraryItem
import io.reactivex.CompletableEmitter
import io.reactivex.CompletableOnSubscribe
import java.io.File

class FirebaseItemMediaDeleter(private val manager: LibraryDownloadManager,
                               private val item: LibraryItem) : CompletableOnSubscribe {

    override fun subscribe(emitter: CompletableEmitter) {
        try {
            val directory = File(manager.application.getExternalFilesDir(null), "library/${item.id}/")
            // A folder that is missing, or that is a plain file, is left alone, and the
            // Completable still completes.
            if(directory.exists() && directory.isDirectory) {
                directory.deleteRecursively()
            }
        } catch (e: Exception) {
            if (!emitter.isDisposed) {
                emitter.onError(e)
            }
        } finally {
            // After onError the emitter reports itself disposed, so this guard stops onComplete
            // from following an error.
            if (!emitter.isDisposed) {
                emitter.onComplete()
            }
        }
    }

}
