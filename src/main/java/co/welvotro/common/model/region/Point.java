/*
 * Holds a latitude and longitude that are read here but never set.
 */
package co.welvotro.common.model.region;

public class Point {
    private double lat;
    private double lon;

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }
}
