package unnamed

import co.welvotro.android.comments.CommentEntry
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject

/**
 * The review screen of a library item: holds the item, the user's review if any and
 * the requests the screen makes, which end with the screen; reports a stored review or a failure.
 */
class LibraryItemReviewDetailsViewModel(
        libraryItemId: String?,
        var userReview: CommentEntry?,
        val libraryItemRepository: LibraryItemRepository,
        val insightAnalyticsManager: AnalyticsManager,
        val mParticleLogger: ParticleLogger,
        exits: Observable<kotlin.Unit>) {

    val libraryItemId: String = libraryItemId.orEmpty()
    val disposables = CompositeDisposable()

    /** The signed-in user, who writes the review. */
    val currentUser: LoggedInUser?
        get() = libraryItemRepository.currentUser()

    internal val reviewSubmittedSubject = PublishSubject.create<CommentEntry>()
    val reviewSubmitted: Observable<CommentEntry> = reviewSubmittedSubject.hide()
    internal val reviewFailedSubject = PublishSubject.create<Throwable>()
    val reviewFailed: Observable<Throwable> = reviewFailedSubject.hide()
    private val closeRequestedSubject = PublishSubject.create<kotlin.Unit>()
    val closeRequested: Observable<kotlin.Unit> = closeRequestedSubject.hide()

    init {
        exits.take(1).subscribe { disposables.clear() }
    }
}
