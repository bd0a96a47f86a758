/*
 * Sends analytics events to Logger2.debug as one line holding category, action, screen and label.
 * Each overload and alias ends in logEventByName, the enum forms passing their constants' names. A
 * single instance exists, built when the class loads.
 */
package co.welvotro.android.analytics;

import unnamed.Logger2;

/**
 * Analytics stand-in: the app's own events (category, action, screen, label) go to the log. One
 * instance, reached through {@link #getInstance()} or the app graph.
 */
public class InsightAnalyticsManager {
    private static final InsightAnalyticsManager INSTANCE = new InsightAnalyticsManager();
    public static final Companion Companion = new Companion();

    public static final class Companion {
        public InsightAnalyticsManager getInstance() {
            return INSTANCE;
        }
    }

    public static InsightAnalyticsManager getInstance() {
        return INSTANCE;
    }

    public void logEventByName(String category, String action, String screen, String label) {
        Logger2.debug("analytics %s %s %s %s", category, action, screen, label);
    }

    /** The event by its names. */
    public void logEvent(String category, String action, String screen, String label) {
        logEventByName(category, action, screen, label);
    }

    public void logEvent(InsightAnalyticsCategory category, InsightAnalyticsAction action, InsightAnalyticsScreen screen,
                         InsightAnalyticsLabel label) {
        // Only the label may be null and is then passed on as null; a null category, action or
        // screen throws NullPointerException from name().
        logEventByName(category.name(), action.name(), screen.name(), label != null ? label.name() : null);
    }

    public void track(InsightAnalyticsCategory category, InsightAnalyticsAction action, InsightAnalyticsScreen screen, String label) {
        logEventByName(category.name(), action.name(), screen.name(), label);
    }

    public void trackEvent(InsightAnalyticsCategory category, InsightAnalyticsAction action, InsightAnalyticsScreen screen, String label) {
        // trackEvent goes through track, which passes its string label unchanged.
        track(category, action, screen, label);
    }
}
