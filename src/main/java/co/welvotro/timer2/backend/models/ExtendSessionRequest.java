/*
 * JSON request to /meditation/extend that carries a sitting's start and end times and the token.
 * The setters return this so calls can be chained.
 */
package co.welvotro.timer2.backend.models;

import co.welvotro.timer2.backend.base.ContentType;

import com.google.gson.annotations.SerializedName;

import unnamed.BaseRequest;
import unnamed.JsonInAdapter;
import unnamed.JsonOutAdapter;

public class ExtendSessionRequest extends BaseRequest {
    private static final String PATH = "/meditation/extend";

    /**
     * Both times stay 0 unless their setters are called.
     */
    @SerializedName("ends") private long endTime;
    @SerializedName("started") private long startTime;
    @SerializedName("r1") private String token;

    public ExtendSessionRequest() {
        super(ExtendSessionResponse.class, PATH);
        setContentType(ContentType.APPLICATION_JSON);
        httpInAdapter = new JsonInAdapter();
        httpOutAdapter = new JsonOutAdapter();
    }

    public ExtendSessionRequest setStartTime(final long value) {
        startTime = value;
        return this;
    }

    public ExtendSessionRequest setEndTime(final long value) {
        endTime = value;
        return this;
    }

    @Override public final BaseRequest setToken(final String value) {
        // The token goes to the base request and to the body field r1 together.
        super.setToken(value);
        token = value;
        return this;
    }
}
