package unnamed

import co.welvotro.android.courses.model.CourseDayDb
import co.welvotro.android.libraryItem.PlayerSession
import io.reactivex.functions.Consumer

/** Keeps the position a kept course day's playback started at, under the playable's id. */
class CourseDaySubscriber(private val tracker: PlayableFactory, private val playable: Playable, private val position: Long) : Consumer<CourseDayDb> {
    override fun accept(day: CourseDayDb) {
        tracker.sessions.save(PlayerSession(playable.id, position))
    }
}
