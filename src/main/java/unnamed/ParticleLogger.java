/*
 * Each public method sends log a fixed event name and its arguments, and log writes them as one
 * debug line.
 */
package unnamed;

/** Analytics stand-in (mParticle): each event goes to the log with its attributes. */
public class ParticleLogger {
    /**
     * Subclasses can override this. Arrays.toString prints the attributes as [a, b], or [] when
     * none are given.
     */
    protected void log(String event, String... attributes) {
        Logger2.debug("mParticle %s %s", event, java.util.Arrays.toString(attributes));
    }

    public void logLocationAdded(String name, String lat, String lon) {
        log("Location Added", name, lat, lon);
    }

    public void logLocationRemoved(String name, String lat, String lon) {
        log("Location Removed", name, lat, lon);
    }

    public void logLocationUpdateOpened() {
        log("Location Update Opened");
    }

    // courses
    public void logCourseId(String courseId) {
        log("Course Poll Viewed", courseId);
    }

    // player
    public void logPlayableOpened(String playableId) {
        log("Playable Opened", playableId);
    }
}
