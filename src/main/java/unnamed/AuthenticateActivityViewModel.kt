package unnamed

import co.welvotro.android.InsightApplication
import co.welvotro.android.utils.network.NetworkObserver
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject

/**
 * The authentication screen's state: the streams AuthenticationActivity observes (login page to
 * open, warnings, loading, the guest helper, authenticated) and the deeplinks it forwards home.
 * The streams end their subscriptions when the screen exits.
 */
class AuthenticateActivityViewModel(
    val particleLogger: ParticleLogger?,
    val loggedInUserRepository: LoggedInUserRepository,
    val networkObserver: NetworkObserver?,
    exits: Observable<Unit>
) {
    var branchDeeplink: String? = null
    var branchDeeplinkV2: BranchShareObject? = null
    val influencerSaver = InfluencerSaver(InsightApplication.component().get(android.content.Context::class.java))

    private val loginPageOpensSubject = PublishSubject.create<Unit>()
    private val warningsSubject = PublishSubject.create<String>()
    private val loadingStatusSubject = PublishSubject.create<Boolean>()
    private val showGuestHelperSubject = PublishSubject.create<Unit>()
    private val authenticatedSubject = PublishSubject.create<Unit>()
    private val disposables = CompositeDisposable()

    val loginPageOpens: Observable<Unit> = loginPageOpensSubject.takeUntil(exits)
    val warnings: Observable<String> = warningsSubject.takeUntil(exits)
    val loadingStatus: Observable<Boolean> = loadingStatusSubject.takeUntil(exits)
    val showGuestHelper: Observable<Unit> = showGuestHelperSubject.takeUntil(exits)
    val authenticated: Observable<Unit> = authenticatedSubject.takeUntil(exits)

    init {
        disposables.add(exits.subscribe { disposables.clear() })
    }
}
