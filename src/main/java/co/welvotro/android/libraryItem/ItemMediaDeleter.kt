/*
 * Deletes the item's media folder, library/<id>/ under the app's external files directory, on
 * subscribe. A thrown exception becomes an error, and otherwise the Completable completes.
 */
package co.welvotro.android.libraryItem

import io.reactivex.CompletableEmitter
import io.reactivex.CompletableOnSubscribe
import java.io.File
import co.welvotro.android.firebase.models.LibraryItem

class ItemMediaDeleter(
    private val manager: LibraryDownloadManager,
    private val item: LibraryItem
) : CompletableOnSubscribe {

    override fun subscribe(emitter: CompletableEmitter) {
        try {
            val directory = File(manager.application.getExternalFilesDir(null), "library/${item.id}/")
            // A folder that does not exist is not treated as an error; the emitter simply
            // completes.
            if(directory.exists() && directory.isDirectory) {
                directory.deleteRecursively()
            }
        } catch (e: Exception) {
            if (!emitter.isDisposed) {
                emitter.onError(e)
            }
        } finally {
            // Runs after an error as well, but by then the emitter reports itself disposed, so
            // onComplete is skipped.
            if (!emitter.isDisposed) {
                emitter.onComplete()
            }
        }
    }

}
