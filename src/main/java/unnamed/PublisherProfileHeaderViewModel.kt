package unnamed

import co.welvotro.android.firebase.models.User
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

/**
 * The state of one publisher's header (PublisherProfileHeaderView): whether the user
 * follows the publisher, whether its notifications are on, and what is loading. The view follows
 * and unfollows through [publishersRepository] with the actions below; an unfollow request unfollows
 * the publisher last followed. A follow without a session asks for the sign-in.
 */
class PublisherProfileHeaderViewModel(val publishersRepository: PublishersRepository,
                                      private val loggedInUserRepository: LoggedInUserRepository) : BaseViewModel() {

    class FollowStatus {
        internal var followed = false
        fun isFollowed() = followed
    }

    val followStatus = FollowStatus()
    val unfollowRequests: PublishSubject<Unit> = PublishSubject.create()
    private var followedProfile: User? = null

    private val followLoadingSubject = BehaviorSubject.createDefault(false)
    val followLoading: Observable<Boolean> = followLoadingSubject.hide()
    private val unfollowLoadingSubject = BehaviorSubject.createDefault(false)
    val unfollowLoading: Observable<Boolean> = unfollowLoadingSubject.hide()
    private val notificationLoadingSubject = BehaviorSubject.createDefault(false)
    val notificationLoading: Observable<Boolean> = notificationLoadingSubject.hide()
    private val isFollowedSubject = BehaviorSubject.createDefault(false)
    val isFollowed: Observable<Boolean> = isFollowedSubject.hide()
    private val notificationAllowedSubject = BehaviorSubject.createDefault(false)
    val notificationAllowedState: Observable<Boolean> = notificationAllowedSubject.hide()
    private val authenticationActivityShowsSubject = PublishSubject.create<Unit>()
    val authenticationActivityShowsEvents: Observable<Unit> = authenticationActivityShowsSubject.hide()

    init {
        // Not among the disposables the header clears when it goes: it lives as long as its header.
        unfollowRequests.subscribe {
            val profile = followedProfile ?: return@subscribe
            addDisposable(publishersRepository.unFollow(profile.id, profile)
                .doOnSubscribe(UnfollowStartAction(this))
                .doFinally(UnfollowFinishAction(this))
                .subscribe(UnfollowSuccessAction(this, profile), UnfollowErrorAction(profile)))
        }
    }

    fun setNotificationAllowed(allowed: Boolean) = notificationAllowedSubject.onNext(allowed)

    fun addDisposable(disposable: Disposable) = autoDispose(disposable)

    /** The follow state, as the page read it from the server or a follow changed it. */
    fun setFollowed(followed: Boolean, profile: User) {
        followStatus.followed = followed
        followedProfile = if (followed) profile else null
        isFollowedSubject.onNext(followed)
    }

    class FollowStartAction(private val viewModel: PublisherProfileHeaderViewModel) : Consumer<Disposable> {
        override fun accept(disposable: Disposable) {
            viewModel.followLoadingSubject.onNext(true)
            if (!viewModel.loggedInUserRepository.isLoggedIn) viewModel.authenticationActivityShowsSubject.onNext(Unit)
        }
    }

    class FollowFinishAction(private val viewModel: PublisherProfileHeaderViewModel) : Action {
        override fun run() = viewModel.followLoadingSubject.onNext(false)
    }

    class FollowSuccessAction(private val viewModel: PublisherProfileHeaderViewModel, private val profile: User) : Action {
        override fun run() = viewModel.setFollowed(true, profile)
    }

    /** A failed follow is logged. */
    class FollowErrorAction(private val profile: User) : Consumer<Throwable> {
        override fun accept(error: Throwable) = Logger2.error(error, "follow ${profile.id} failed")
    }

    class UnfollowStartAction(private val viewModel: PublisherProfileHeaderViewModel) : Consumer<Disposable> {
        override fun accept(disposable: Disposable) = viewModel.unfollowLoadingSubject.onNext(true)
    }

    class UnfollowFinishAction(private val viewModel: PublisherProfileHeaderViewModel) : Action {
        override fun run() = viewModel.unfollowLoadingSubject.onNext(false)
    }

    class UnfollowSuccessAction(private val viewModel: PublisherProfileHeaderViewModel, private val profile: User) : Action {
        override fun run() = viewModel.setFollowed(false, profile)
    }

    class UnfollowErrorAction(private val profile: User) : Consumer<Throwable> {
        override fun accept(error: Throwable) = Logger2.error(error, "unfollow ${profile.id} failed")
    }
}
