package co.welvotro.android.common.model;

/**
 * Follows a teacher or an interest by its id; a teacher's follow also says whether its new content
 * is notified (left out when not given).
 */
public class FollowRequest {

    private final String id;
    private final Boolean followed_allowing_notifications;

    public FollowRequest(String id) {
        this(id, null);
    }

    public FollowRequest(String id, Boolean followedAllowingNotifications) {
        this.id = id;
        this.followed_allowing_notifications = followedAllowingNotifications;
    }

    public String getId() {
        return id;
    }

    public Boolean getFollowed_allowing_notifications() {
        return followed_allowing_notifications;
    }
}
