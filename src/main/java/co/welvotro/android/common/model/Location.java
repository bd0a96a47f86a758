package co.welvotro.android.common.model;

import java.io.Serializable;

/** A point on the map, as the city search answers it. */
public class Location implements Serializable {

    private static final long serialVersionUID = 1L;

    private double lat;
    private double lon;

    public Location(double lat, double lon) {
        this.lat = lat;
        this.lon = lon;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }
}
