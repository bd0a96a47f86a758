package unnamed;

import co.welvotro.android.users.User;

/** The user of the current session. */
public class LoggedInUser {

    public final User user;

    public LoggedInUser(User user) {
        this.user = user;
    }
}
