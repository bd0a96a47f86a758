package unnamed

import co.welvotro.android.libraryItem.LibraryItemEntity
import co.welvotro.android.libraryItem.PlayerSession
import io.reactivex.functions.Consumer
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/** Marks a kept library item as played now and keeps the position its playback started at. */
class LibraryItemSubscriber(private val tracker: PlayableFactory, private val position: Long) : Consumer<LibraryItemEntity> {
    override fun accept(item: LibraryItemEntity) {
        val now = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US)
                .apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date())
        tracker.libraryItems.dao.update(item.copy(lastPlayedAt = now))
        tracker.sessions.save(PlayerSession(item.id, position))
    }
}
