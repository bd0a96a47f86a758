/*
 * Starts playback on the service. It prepares the service and signals startSubject, then looks up
 * the current playable's library item or course day. The playable and the current position go to a
 * subscriber, and the state is marked Started.
 */
package co.welvotro.android.player

import io.reactivex.functions.Action
import unnamed.CourseDayErrorLogger
import unnamed.CourseDaySubscriber
import unnamed.LibraryItemErrorLogger
import unnamed.LibraryItemSubscriber
import unnamed.PlayerState

class PlaybackStartTask(private val service: PlayerService) : Action {
    override fun run() {
        service.prepareForPlayback()
        service.startSubject.onNext(Unit)
        service.playable?.let { playable ->
            val tracker = service.playableFactory
            // The position is read once, before either lookup, and the same value is passed to
            // whichever subscriber is used.
            val position = service.currentPosition()
            when (playable.type) {
                PlayableType.LibraryItem ->
                    tracker.libraryItems.findById(playable.id)
                            .subscribe(LibraryItemSubscriber(tracker, position), LibraryItemErrorLogger)

                // A course day is fetched only when the playable has a courseDayId; other types
                // fetch nothing.
                PlayableType.CourseDay ->
                    playable.courseDayId?.let { id ->
                        tracker.courseDays.findById(id)
                                .subscribe(CourseDaySubscriber(tracker, playable, position), CourseDayErrorLogger)
                    }

                else -> {}
            }
        }

        // Set even when there is no playable or no lookup was made.
        service.state = PlayerState.Started
    }
}
