/*
 * Serializable response model for meditator locations, holding a list of points, counts for now
 * and today, and a timestamp. The fields carry no annotations, so Gson matches JSON keys to the
 * field names exactly as written.
 */
package co.welvotro.timer.data.model.library;

import co.welvotro.common.model.region.Point;

import java.io.Serializable;
import java.util.List;

public class MeditatorLocationsResponse implements Serializable {

    private static final long serialVersionUID = -313291973109226300L;

    /**
     * Package-private and unannotated, so renaming a field changes the JSON key it reads; a key
     * missing from the response leaves the list null and the numbers at 0.
     */
    List<Point> activities_locations;
    int meditators_now;
    int meditators_today;
    long timestamp;

    public List<Point> getActivities_locations() {
        return activities_locations;
    }

    public void setActivities_locations(List<Point> activities_locations) {
        this.activities_locations = activities_locations;
    }

    public int getMeditators_now() {
        return meditators_now;
    }

    public void setMeditators_now(int meditators_now) {
        this.meditators_now = meditators_now;
    }

    public int getMeditators_today() {
        return meditators_today;
    }

    public void setMeditators_today(int meditators_today) {
        this.meditators_today = meditators_today;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
