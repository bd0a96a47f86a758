/*
 * Drives the sign-in screen through subjects: each public stream is its subject cut off by
 * takeUntil(exits), so observers get nothing after the screen exits. login checks the network,
 * raises the loading flag, calls the auth API and starts the session before emitting
 * authenticated; any failure becomes a warning text. Running work sits in one CompositeDisposable
 * that the first exit clears.
 */
package unnamed

import android.app.Activity
import android.os.Bundle
import co.welvotro.android.InsightApplication
import co.welvotro.android.auth.InsightAuthApi
import co.welvotro.android.common.InsightUserError
import com.facebook.android.DialogError
import com.facebook.android.Facebook
import com.facebook.android.FacebookError
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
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
        // The exit subscription sits in the same composite, so the first exit also disposes it,
        // along with any login call still running.
        disposables.add(exits.subscribe { disposables.clear() })
    }

    // Signing in.
    private val authApi = loggedInUserRepository.retrofit.create(InsightAuthApi::class.java)

    /** Signs in with email and password on the server; a refused sign-in comes as a warning. */
    fun login(email: String, password: String) {
        // Only an explicit false stops here, so a null observer counts as connected; no loading
        // state is emitted on this path.
        if (networkObserver?.isConnected == false) {
            warningsSubject.onNext(text(R.string.no_network_connection))
            return
        }
        loadingStatusSubject.onNext(true)
        // A reply with an errorCode becomes an InsightUserError, so refused sign-ins and transport
        // failures meet in the same error branch; otherwise the chain completes only once
        // startSession does.
        disposables.add(authApi.login(LoginRequest(email, password))
            .flatMapCompletable { response ->
                if (response.errorCode != null) Completable.error(InsightUserError(response.errorCode))
                else loggedInUserRepository.startSession()
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Loading is switched off before either outcome is announced.
                loadingStatusSubject.onNext(false)
                authenticatedSubject.onNext(Unit)
            }, { error ->
                loadingStatusSubject.onNext(false)
                // Only an InsightUserError supplies its own message id; any other failure, such as
                // a network error or a malformed reply, shows the generic parsing-error text.
                warningsSubject.onNext(text(if (error is InsightUserError) error.message() else R.string.error_in_parsing_response))
            }))
    }

    /** Signs in through Facebook: its SDK stand-in never signs in, so this ends in a warning. */
    fun facebookLogin(activity: Activity) {
        // onComplete and onCancel emit nothing, so only the two error callbacks reach the screen,
        // both with the same warning.
        Facebook(FACEBOOK_APP_ID).authorize(activity, object : Facebook.DialogListener {
            override fun onComplete(values: Bundle?) {}
            override fun onFacebookError(e: FacebookError?) = warningsSubject.onNext(text(R.string.facebook_sign_in_failed))
            override fun onError(e: DialogError?) = warningsSubject.onNext(text(R.string.facebook_sign_in_failed))
            override fun onCancel() {}
        })
    }

    private fun text(id: Int) = InsightApplication.component().get(android.content.Context::class.java).getString(id)

    private companion object {
        const val FACEBOOK_APP_ID = "insight"
    }
}
