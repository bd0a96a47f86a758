package unnamed;

import android.content.Context;

import co.welvotro.android.InsightApplication;

/** The old app's session, started by the old timer's sign-in (ItcLogin). */
public final class AuthSession {
    private AuthSession() {
    }

    /**
     * Starts the session with the token the server gave and reads its user from the server. Blocks:
     * called off the main thread. The session stays started if the user cannot be read.
     */
    public static void onLogin(Context context, String token) {
        LoggedInUserRepository repository = InsightApplication.component().get(LoggedInUserRepository.class);
        repository.saveLoggedInUser(token, null);
        try {
            repository.refresh().blockingAwait();
        } catch (RuntimeException e) {
            Logger2.error("Could not read the signed-in user: " + e);
        }
    }
}
