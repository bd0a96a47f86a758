package co.welvotro.android.common.model;

import java.io.Serializable;

/** A city of the city search; its id is what a user's profile stores as location. */
public class City implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String name;
    private Location location;

    public City(Long id, String name, Location location) {
        this.id = id;
        this.name = name;
        this.location = location;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Location getLocation() {
        return location;
    }

    @Override
    public String toString() {
        return "City(" + id + ", " + name + ")";
    }
}
