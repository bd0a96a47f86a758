/*
 * JSON request to /meditation/stop that reports a sitting's start, planned duration and elapsed
 * time. The static send schedules a StopSessionTask on a class-wide Handler, with a one-second
 * delay when asked. The token is read from preferences when send is called.
 */
package co.welvotro.timer2.backend.models;

import android.os.Handler;

import co.welvotro.timer2.backend.base.ContentType;

import com.google.gson.annotations.SerializedName;

import unnamed.BaseRequest;
import unnamed.JsonInAdapter;
import unnamed.JsonOutAdapter;

public class StopSessionRequest extends BaseRequest {
    private static final String PATH = "/meditation/stop";
    private static final int REQUEST_DELAY = 1000;
    /**
     * Bound to the Looper of the thread that loads this class, and separate from
     * StartSessionRequest's handler.
     */
    private static final Handler HANDLER = new Handler();

    /**
     * Package-private so StopSessionTask can fill them. They are sent as "started",
     * "duration" and "elapsed".
     */
    @SerializedName("started") long startTime;
    @SerializedName("duration") int duration;
    @SerializedName("elapsed") int elapsedDuration;
    /**
     * send passes null for this id.
     */
    @SerializedName("m1") String id;
    @SerializedName("r1") private String token;

    @Override
    public final BaseRequest setToken(final String value) {
        return applyToken(value);
    }

    /** Tells the server the sitting stopped, as StartSessionRequest.send does. */
    public static void send(android.content.Context context, long startTime, int duration, int elapsedDuration,
                            boolean delayed) {
        // A missing preference gives a null token, which is still passed on.
        String token = new unnamed.PreferenceStore(context).getString("sk_token", null);
        HANDLER.postDelayed(new StopSessionTask(token, startTime, duration, elapsedDuration, null),
                delayed ? REQUEST_DELAY : 0);
    }

    public StopSessionRequest() {
        super(StopSessionResponse.class, PATH);
        setContentType(ContentType.APPLICATION_JSON);
        httpInAdapter = new JsonInAdapter();
        httpOutAdapter = new JsonOutAdapter();
    }

    /**
     * Sets the base and body tokens together and returns this so StopSessionTask can chain the
     * call.
     */
    final StopSessionRequest applyToken(final String value) {
        super.setToken(value);
        token = value;
        return this;
    }
}
