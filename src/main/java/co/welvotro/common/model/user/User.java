/*
 * Holds a server user's fields behind getters, and only the location and the notification flag can
 * change after construction. The constructor fills id, name and location, and leaves prefId,
 * email, share_info and the flag null.
 */
package co.welvotro.common.model.user;

import co.welvotro.android.common.model.City;

/** A user as the server answers it; location is the user's city, null when none is set. */
public class User {

    private String id;
    private String prefId;
    private String name;
    private City location;
    private String email;
    // A publisher's page reads these.
    private Boolean followed_allowing_notifications;
    private co.welvotro.common.model.common.ShareInfo share_info;

    public User(String id, String name, City location) {
        this.id = id;
        this.name = name;
        this.location = location;
    }

    public String getId() {
        return id;
    }

    public String getPrefId() {
        return prefId;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public City getLocation() {
        return location;
    }

    public void setLocation(City location) {
        this.location = location;
    }

    /**
     * The field is a Boolean, not a boolean, so null means the flag was never set, which is
     * distinct from false.
     */
    public Boolean getFollowed_allowing_notifications() {
        return followed_allowing_notifications;
    }

    public void setFollowed_allowing_notifications(Boolean followedAllowingNotifications) {
        this.followed_allowing_notifications = followedAllowingNotifications;
    }

    public co.welvotro.common.model.common.ShareInfo getShare_info() {
        return share_info;
    }
}
