package unnamed

/** The compliance flow's hold on the session. */
class SessionManager(private val loggedInUserRepository: LoggedInUserRepository) {
    /** Reads the session's user from the server again, as the flow has changed it. */
    fun reset() {
        if (loggedInUserRepository.isLoggedIn()) {
            loggedInUserRepository.refresh().subscribe({}, { Logger2.error(it, "could not read the user again") })
        }
    }
}
