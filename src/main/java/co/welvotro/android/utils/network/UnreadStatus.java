package co.welvotro.android.utils.network;

/** The user's unread notification count. */
public class UnreadStatus {
}
