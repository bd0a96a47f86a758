package unnamed;

import android.content.Context;

import co.welvotro.android.users.User;

/** The signed-in user's data kept on the device (LocalPrefs), as ItcLogin reads it after a sign-in. */
public final class LocalStore {
    private final Context context;
    private LocalPrefs prefs;

    public LocalStore(Context context) {
        this.context = context;
    }

    public LocalStore open() {
        prefs = new LocalPrefs(context);
        return this;
    }

    /** The session's user id; null without a session or before open. */
    public String getUserId() {
        User user = prefs == null ? null : prefs.getUser();
        return user == null ? null : user.getId();
    }

    public void close() {
        prefs = null;
    }
}
