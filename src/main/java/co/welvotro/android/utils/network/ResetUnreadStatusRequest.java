package co.welvotro.android.utils.network;

import java.util.Locale;

/** Resets one of the user's unread counts ("notification", "message" or "follower"). */
public class ResetUnreadStatusRequest {
    public final String type;

    public ResetUnreadStatusRequest(UnreadStatusType type) {
        this.type = type.name().toLowerCase(Locale.ROOT);
    }
}
