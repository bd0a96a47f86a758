package unnamed

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

/**
 * The compliance flow. A signed-in user goes through all four pages: accepting (the server then
 * may contact them by email), the policy, the confirmation, and the check of their email; a user
 * whose session is gone sees the policy and the confirmation, then signs in again.
 */
class ComplianceActivityViewModel(val loggedInUserRepository: LoggedInUserRepository, val mParticleLogger: ParticleLogger) {

    /** The session, reset when the flow completes. */
    val sessionManager = SessionManager(loggedInUserRepository)
    val emailAuthenticator: EmailAuthenticator = co.welvotro.android.InsightApplication.appComponent.get(EmailAuthenticator::class.java)
    private val complianceRepository = ComplianceRepository(loggedInUserRepository.retrofit)

    /** Without a session the user has to sign in again after confirming. */
    val isReLoginRequired: Boolean = !loggedInUserRepository.isLoggedIn()

    val acceptSubject: PublishSubject<Unit> = PublishSubject.create()
    val agreeSubject: PublishSubject<Unit> = PublishSubject.create()
    val reLoginSubject: PublishSubject<Unit> = PublishSubject.create()
    val emailSubject: PublishSubject<Unit> = PublishSubject.create()
    val completeSubject: PublishSubject<Unit> = PublishSubject.create()

    val reLoginPagesSignal: Observable<Unit> = (if (isReLoginRequired) BehaviorSubject.createDefault(Unit) else BehaviorSubject.create()).hide()
    val fullPagesSignal: Observable<Unit> = (if (isReLoginRequired) BehaviorSubject.create() else BehaviorSubject.createDefault(Unit)).hide()

    /** Accepting stores the user's consent on the server first; the policy page follows. */
    val acceptTabSignal: Observable<Unit> = acceptSubject.flatMapSingle {
        complianceRepository.setAllowToSendEmail(loggedInUserRepository.getCurrentUser()?.user?.id, true)
            .onErrorComplete().toSingleDefault(Unit)
    }.observeOn(AndroidSchedulers.mainThread()).share()
    val confirmTabSignal: Observable<Unit> = agreeSubject.hide()
    val emailTabSignal: Observable<Unit> = emailSubject.doOnNext { emailAuthenticator.requestCheck() }.share()
    val loginSignal: Observable<Unit> = reLoginSubject.hide()
    val closeSignal: Observable<Unit> = Observable.merge(reLoginSubject, completeSubject)
}
