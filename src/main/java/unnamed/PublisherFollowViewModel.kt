/*
 * Keeps a publisher's follow status and emits each new one on a BehaviorSubject, so a late
 * subscriber still gets the latest. load reads the follow flag from the repository; the nested
 * classes are RxJava Action and Consumer callbacks for follow and unfollow outcomes. Every path
 * ends in update on the main thread, which builds a fresh status whose second field is false.
 */
package unnamed

import co.welvotro.android.courses.model.CoursePublisher
import co.welvotro.android.courses.model.PublisherFollowStatus
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.subjects.BehaviorSubject

/**
 * A course publisher's follow state: read from the server, then changed by the follow button; each
 * change is emitted on [publisherFollowStatusSubject].
 */
class PublisherFollowViewModel(val publishersRepository: PublishersRepository) {

    val disposables = CompositeDisposable()
    /**
     * update replaces this object rather than changing it; the first status has no publisher.
     */
    var publisherFollowStatus = PublisherFollowStatus(null, false)
    val publisherFollowStatusSubject: BehaviorSubject<PublisherFollowStatus> = BehaviorSubject.create()

    /** Reads whether the user follows the publisher. */
    fun load(publisher: CoursePublisher) {
        // On success the flag read from the server replaces isFollowedByMe; on error the publisher
        // is published as passed in, with the flag it already carried.
        publishersRepository.isFollowed(publisher.id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ update(publisher.copy(isFollowedByMe = it)) }, { update(publisher) })
                .addTo(disposables)
    }

    private fun update(publisher: CoursePublisher) {
        publisherFollowStatus = PublisherFollowStatus(publisher, false)
        publisherFollowStatusSubject.onNext(publisherFollowStatus)
    }

    class FollowCompleted(private val viewModel: PublisherFollowViewModel, private val publisher: CoursePublisher) : Action {
        /**
         * scheduleDirect returns a Disposable; let { } drops it so that run returns Unit, as
         * Action needs.
         */
        override fun run() = AndroidSchedulers.mainThread().scheduleDirect { viewModel.update(publisher.copy(isFollowedByMe = true)) }.let { }
    }

    class FollowFailed(private val viewModel: PublisherFollowViewModel, private val publisher: CoursePublisher) : Consumer<Throwable> {
        override fun accept(error: Throwable) {
            Logger2.e("Try to follow publisher ${publisher.id} but failed: $error")
            // After a failure the publisher is republished as it was before the request, so the
            // shown flag returns to its earlier value.
            AndroidSchedulers.mainThread().scheduleDirect { viewModel.update(publisher) }
        }
    }

    class UnfollowCompleted(private val viewModel: PublisherFollowViewModel, private val publisher: CoursePublisher) : Action {
        override fun run() = AndroidSchedulers.mainThread().scheduleDirect { viewModel.update(publisher.copy(isFollowedByMe = false)) }.let { }
    }

    class UnfollowFailed(private val viewModel: PublisherFollowViewModel, private val publisher: CoursePublisher) : Consumer<Throwable> {
        override fun accept(error: Throwable) {
            Logger2.e("Try to unfollow publisher ${publisher.id} but failed: $error")
            AndroidSchedulers.mainThread().scheduleDirect { viewModel.update(publisher) }
        }
    }
}
