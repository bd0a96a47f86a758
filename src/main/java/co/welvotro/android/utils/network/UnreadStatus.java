package co.welvotro.android.utils.network;

/** The user's unread notification count. */
public class UnreadStatus {
    /** The unread notifications. */
    public int count;

    /** The new notifications, messages and followers a publisher's settings show. */
    public int new_notification_count;
    public int new_message_count;
    public int new_follower_count;

    public int getNewNotificationCount() {
        return new_notification_count;
    }

    public int getNewMessageCount() {
        return new_message_count;
    }

    public int getNewFollowerCount() {
        return new_follower_count;
    }

    public boolean hasUnread() {
        return count > 0;
    }
}
