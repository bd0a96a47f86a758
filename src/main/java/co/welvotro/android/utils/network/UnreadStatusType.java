package co.welvotro.android.utils.network;

/** The unread counts that can be reset one by one. */
public enum UnreadStatusType {
    NOTIFICATION, MESSAGE, FOLLOWER
}
