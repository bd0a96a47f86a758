package unnamed;

import co.welvotro.android.users.User;

/** The user of the current session. */
public class LoggedInUser {

    public final User user;
    /** Whether the user's activity is hidden from others. */
    public final boolean activityPrivate;
    /** Paid state: billing answers unpaid, so these stay false unless a test sets them. */
    public boolean isSubscribed;
    public boolean isPremium;
    /** A guest session (courses' share sheet): every session here is a signed-up user's. */
    public boolean isAnonymous;
    /** Registration is complete once its event has been sent (AuthenticationActivity reads it). */
    public boolean registrationComplete;
    /** The experience level chosen at sign-up, -1 for none (from the repository's experienceStore). */
    public int experienceLevel = -1;
    /** A guest session, not a registered account (the privacy screen sends no guest settings). */
    public boolean isGuest;
    /** The screen the app opens on, or null when none was chosen. */
    public co.welvotro.android.ui.module.view.OpeningScreenType openingScreenType;

    /** Whether a journal entry is asked for after each session. */
    public boolean journalPromptEnabled;

    public LoggedInUser(User user, boolean activityPrivate) {
        this.user = user;
        this.activityPrivate = activityPrivate;
    }
}
