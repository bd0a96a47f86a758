/*
 * Registers the address on the loopback server, using it for both name fields with a fixed
 * password, then saves the returned token and user so later calls run as that user. The work runs
 * on a throwaway thread, and signIn blocks until it is done.
 */
package co.welvotro.android.player

import co.welvotro.android.InsightApplication
import co.welvotro.android.auth.InsightAuthApi
import co.welvotro.android.users.User
import java.util.concurrent.Executors
import unnamed.LoggedInUserRepository
import unnamed.RegistrationRequest

/** Signs up on the loopback server and starts the session, as the console's `signin` does. */
fun signIn(email: String) {
    val worker = Executors.newSingleThreadExecutor()
    // get() rethrows a failed registration wrapped in an ExecutionException, and finally still
    // releases the thread.
    try {
        worker.submit {
            val repository = InsightApplication.component().get(LoggedInUserRepository::class.java)
            val registered = repository.retrofit.create(InsightAuthApi::class.java)
                    .register(RegistrationRequest(email, email, "secret1")).blockingGet().data
            repository.saveLoggedInUser(registered.token, User(registered.userId, null, email, null))
        }.get()
    } finally {
        worker.shutdown()
    }
}
