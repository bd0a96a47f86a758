/*
 * JSON request to /meditation/start that describes a sitting that has begun. The static send
 * schedules a StartSessionTask on a class-wide Handler. The token is read from preferences when
 * send is called, but the request is only built and executed when the task runs.
 */
package co.welvotro.timer2.backend.models;

import android.os.Handler;

import co.welvotro.timer2.backend.base.ContentType;
import co.welvotro.timer2.model.MeditationType;

import com.google.gson.annotations.SerializedName;

import unnamed.BaseRequest;
import unnamed.JsonInAdapter;
import unnamed.JsonOutAdapter;

public class StartSessionRequest extends BaseRequest {
    private static final String PATH = "/meditation/start";
    private static final int REQUEST_DELAY = 1000;
    /**
     * Created with the no-argument constructor when the class loads, so it binds to the Looper of
     * the thread that loads the class, and that thread must have a Looper.
     */
    private static final Handler HANDLER = new Handler();

    /**
     * Package-private so StartSessionTask can fill these fields before sending.
     */
    @SerializedName("d1") int duration;
    @SerializedName("t1") long startTime;
    @SerializedName("e1") long endTime;
    @SerializedName("b1") int preparationDuration;
    /**
     * StartSessionTask sets this to an empty string.
     */
    @SerializedName("f1") String flags;
    @SerializedName("a1") MeditationType meditationType;
    /**
     * send passes null for this id.
     */
    @SerializedName("m1") String id;
    @SerializedName("r1") private String token;

    @Override
    public final BaseRequest setToken(final String value) {
        return applyToken(value);
    }

    /**
     * Tells the server a sitting started: sent off the calling thread with the
     * user's sync token (sk_token), after REQUEST_DELAY when delayed.
     */
    public static void send(android.content.Context context, long startTime, int duration, int elapsedDuration,
                            int preparationDuration, MeditationType meditationType, boolean delayed) {
        // A missing preference gives a null token, which is passed on unchanged.
        String token = new unnamed.PreferenceStore(context).getString("sk_token", null);
        // The delay is 1000 ms when delayed and 0 otherwise; even with 0, the task runs later on
        // the handler's thread, not inline.
        HANDLER.postDelayed(new StartSessionTask(token, startTime, duration, elapsedDuration,
                preparationDuration, meditationType, null), delayed ? REQUEST_DELAY : 0);
    }

    public StartSessionRequest() {
        super(StartSessionResponse.class, PATH);
        setContentType(ContentType.APPLICATION_JSON);
        httpInAdapter = new JsonInAdapter();
        httpOutAdapter = new JsonOutAdapter();
    }

    /**
     * Sets the base and body tokens together and returns this so StartSessionTask can chain the
     * call.
     */
    final StartSessionRequest applyToken(final String value) {
        super.setToken(value);
        token = value;
        return this;
    }
}
