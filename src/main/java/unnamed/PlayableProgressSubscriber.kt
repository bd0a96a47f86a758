package unnamed

import co.welvotro.android.firebase.models.LibraryItem
import co.welvotro.android.libraryItem.PlayerSession
import io.reactivex.functions.Consumer

/** Keeps where playback of the library item stopped ([position], in milliseconds). */
class PlayableProgressSubscriber(private val tracker: PlayableFactory, private val position: Long) : Consumer<LibraryItem> {
    override fun accept(item: LibraryItem) {
        tracker.sessions.save(PlayerSession(item.id, position))
    }
}
