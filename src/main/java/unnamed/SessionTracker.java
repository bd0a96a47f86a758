package unnamed;

import android.os.SystemClock;

/** Adds up the time a meditation screen is bound to its session, between start and stop. */
public class SessionTracker {
    private long startedAt = -1;
    public long trackedMillis;

    public final void start() {
        if (startedAt < 0) startedAt = SystemClock.elapsedRealtime();
    }

    public final void stop() {
        if (startedAt < 0) return;
        trackedMillis += SystemClock.elapsedRealtime() - startedAt;
        startedAt = -1;
    }
}
