/*
 * JSON request to /boarding/update that carries the chosen meditation experience and the user
 * token. setToken stores the token on the base request and also copies it into the body field r1.
 */
package co.welvotro.timer2.backend.models;

import co.welvotro.timer2.backend.base.ContentType;

import com.google.gson.annotations.SerializedName;

import unnamed.BaseRequest;
import unnamed.JsonInAdapter;
import unnamed.JsonOutAdapter;

public class BoardingRequest extends BaseRequest {
    private static final String PATH = "/boarding/update";

    /**
     * Written as a number by Experience's adapter, so TEACHER is sent as 4.
     */
    @SerializedName("exp") private Experience experience;
    @SerializedName("r1") private String token;

    public BoardingRequest() {
        super(BoardingResponse.class, PATH);
        setContentType(ContentType.APPLICATION_JSON);
        httpInAdapter = new JsonInAdapter();
        httpOutAdapter = new JsonOutAdapter();
    }

    /** The experience chosen on boarding (the experience screen sets it). */
    public final BoardingRequest setExperience(Experience experience) {
        this.experience = experience;
        return this;
    }

    @Override public final BaseRequest setToken(String value) {
        // The base request gets the token first, then the body copy, so both hold the same value.
        super.setToken(value);
        token = value;
        return this;
    }
}
