/*
 * JSON request to /settings/update that sends user settings under "data" and the token as r1.
 * Replies are parsed as SettingSyncResponse.
 */
package co.welvotro.timer2.backend.models;

import co.welvotro.timer2.backend.base.ContentType;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import unnamed.BaseRequest;
import unnamed.JsonInAdapter;
import unnamed.JsonOutAdapter;

public class SettingSyncUpdateRequest extends BaseRequest {

    private static final String PATH = "/settings/update";

    /**
     * Callers set this public field directly, because there is no setter.
     */
    @SerializedName("data") public List<UserSetting> userSettings;
    @SerializedName("r1") private String token;

    @Override
    public final BaseRequest setToken(final String value) {
        // Goes through applyToken, which updates both the base request and the body copy.
        return applyToken(value);
    }

    public SettingSyncUpdateRequest() {
        super(SettingSyncResponse.class, PATH);
        setContentType(ContentType.APPLICATION_JSON);
        httpInAdapter = new JsonInAdapter();
        httpOutAdapter = new JsonOutAdapter();
    }

    public final SettingSyncUpdateRequest applyToken(String value) {
        super.setToken(value);
        token = value;
        return this;
    }
}
