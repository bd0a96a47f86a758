package unnamed;

/** Analytics stand-in: events go to the log. */
public class AnalyticsManager {
    public void logEvent(String name) {
        Logger2.debug("analytics event %s", name);
    }
}
