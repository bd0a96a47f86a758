package unnamed;

/** Analytics stand-in: events go to the log. */
public class AnalyticsManager {
    public void logEvent(String name) {
        Logger2.debug("analytics event %s", name);
    }

    /** An event of a screen, with its label. */
    public void trackEvent(co.welvotro.android.analytics.InsightAnalyticsCategory category,
                           co.welvotro.android.analytics.InsightAnalyticsAction action,
                           co.welvotro.android.analytics.InsightAnalyticsScreen screen, String label) {
        Logger2.debug("analytics event %s %s %s %s", category, action, screen, label);
    }
}
