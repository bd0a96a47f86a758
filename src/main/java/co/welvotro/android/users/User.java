package co.welvotro.android.users;

import co.welvotro.android.common.model.City;

import java.io.Serializable;

/** A user as the app's screens hold it (mapped from the server's user by UserMapper). */
public class User implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String id;
    private final String prefId;
    private final String name;
    private City location;

    public User(String id, String prefId, String name, City location) {
        this.id = id;
        this.prefId = prefId;
        this.name = name;
        this.location = location;
    }

    /** The user's picture (the server says), and whether they are the signed-in user (the session marks its own). */
    private String imageUrl;
    private boolean isCurrentUser;

    public String getImageUrl() {
        return imageUrl;
    }

    public boolean isCurrentUser() {
        return isCurrentUser;
    }

    public void setCurrentUser(boolean isCurrentUser) {
        this.isCurrentUser = isCurrentUser;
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

    /** The user's city; null when none is set. */
    public City getLocation() {
        return location;
    }

    public void setLocation(City location) {
        this.location = location;
    }
}
