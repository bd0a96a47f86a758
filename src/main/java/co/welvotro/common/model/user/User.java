package co.welvotro.common.model.user;

import co.welvotro.android.common.model.City;

/** A user as the server answers it; location is the user's city, null when none is set. */
public class User {

    private String id;
    private String prefId;
    private String name;
    private City location;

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

    public City getLocation() {
        return location;
    }

    public void setLocation(City location) {
        this.location = location;
    }
}
