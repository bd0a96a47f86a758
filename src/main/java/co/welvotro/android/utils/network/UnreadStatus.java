package co.welvotro.android.utils.network;

/** The user's unread notification count. */
public class UnreadStatus {
    /** The unread notifications (part: ui). */
    public int count;

    public boolean hasUnread() {
        return count > 0;
    }
}
