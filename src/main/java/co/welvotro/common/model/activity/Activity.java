package co.welvotro.common.model.activity;

import com.google.gson.annotations.SerializedName;

/** An entry of a user's activity feed. */
public class Activity {
    /** A timer session's phase: its session id, type and seconds. */
    @SerializedName("session_id")
    public String sessionId;
    @SerializedName("type")
    public ActivityType type;
    @SerializedName("duration")
    public long duration;

    public Activity() {
    }

    public Activity(String sessionId, ActivityType type, long duration) {
        this.sessionId = sessionId;
        this.type = type;
        this.duration = duration;
    }
}
