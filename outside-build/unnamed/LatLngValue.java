package unnamed;

/**
 * A latitude and longitude pair in degrees, stored as floats.
 * <p>
 * The constructor rejects a latitude outside [-90, 90] or a longitude outside [-180, 180].
 */
public final class LatLngValue implements GeoValue {

    /**
     * The latitude in degrees.
     */
    public final float latitude;

    /**
     * The longitude in degrees.
     */
    public final float longitude;

    /**
     * @param latitude the latitude in degrees. It must be in the range [-90, 90].
     * @param longitude the longitude in degrees. It must be in the range [-180, 180].
     */
    public LatLngValue(float latitude, float longitude) {
        boolean isLatitudeValid = false;
        if (latitude >= -90.0f && latitude <= 90.0f) {
            isLatitudeValid = true;
        }
        // NaN fails every comparison, so it is rejected for either coordinate.
        Checks.require("Invalid latitude or longitude", isLatitudeValid && (longitude >= -180.0f && longitude <= 180.0f));
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other == null || getClass() != other.getClass()) {
            return false;
        }
        LatLngValue latLng = (LatLngValue) other;
        return this.latitude == latLng.latitude && this.longitude == latLng.longitude;
    }

    @Override
    public final int hashCode() {
        // The hash starts from 527, which is 17 * 31. It is then 31 * (527 + latitude hash) +
        // longitude hash.
        return Float.valueOf(this.longitude + 0.0f).hashCode() + ((Float.valueOf(this.latitude + 0.0f).hashCode() + 527) * 31);
    }

    @Override
    public final String toString() {
        return "xyz: latitude=" + this.latitude + ", longitude=" + this.longitude;
    }
}
