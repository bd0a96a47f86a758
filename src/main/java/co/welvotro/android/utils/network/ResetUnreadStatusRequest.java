package co.welvotro.android.utils.network;

/** Resets the user's unread notification count. */
public class ResetUnreadStatusRequest {
}
