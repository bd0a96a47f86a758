package unnamed

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject

/** The check of the signed-in user's email: the address the server holds, for the user to confirm (the app graph holds one). */
class EmailAuthenticator(private val loggedInUserRepository: LoggedInUserRepository) {

    private val emailSubject = BehaviorSubject.create<String>()
    /** The address read by the last check. */
    val email: Observable<String> = emailSubject.hide()
    private var request: Disposable? = null

    /** Reads the user's email from the server. */
    fun requestCheck() {
        request?.dispose()
        request = loggedInUserRepository.usersApi.userEmail.observeOn(AndroidSchedulers.mainThread())
            .subscribe({ emailSubject.onNext(it) }, { Logger2.error(it, "could not read the user's email") })
    }

    /** Ends the check: no address is under check any more. */
    fun clearStatus() {
        request?.dispose()
        request = null
        emailSubject.onNext("")
    }
}
