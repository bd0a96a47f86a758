package unnamed;

import co.welvotro.common.model.activity.Activity;
import co.welvotro.common.model.activity.ActivityType;

/** Makes the activity-feed entry of a session's phase (begin, end, extend). */
public final class ActivityFactory {
    private ActivityFactory() {
    }

    public static Activity create(String sessionId, ActivityType type, long durationSeconds) {
        return new Activity(sessionId, type, durationSeconds);
    }
}
