package unnamed;

import android.content.Context;

/** The old app's analytics events, written to the log. */
public enum AnalyticsEvent {
    MEDIA_PLAY;

    public final void log(Context context) {
        Logger2.log("Analytics event " + name());
    }
}
