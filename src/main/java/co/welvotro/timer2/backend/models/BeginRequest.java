/*
 * Builds the JSON body for /app/begin from device details, push info, the token and, optionally,
 * user settings. The token is held both at top level and inside the settings block under r1.
 * applyToken and setSettings each copy it into the other place, so either call order ends with
 * both copies equal.
 */
package co.welvotro.timer2.backend.models;

import co.welvotro.timer2.backend.base.ContentType;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import unnamed.BaseRequest;
import unnamed.JsonInAdapter;
import unnamed.JsonOutAdapter;

public class BeginRequest extends BaseRequest {
    private static final String PATH = "/app/begin";
    private static final String TAG = BeginRequest.class.getName();

    @SerializedName("device") private DeviceInfo deviceInfo;
    @SerializedName("apn") private GcmInfo gcmInfo;
    @SerializedName("r1") private String token;
    private Settings settings;

    @Override
    public final BaseRequest setToken(final String value) {
        return applyToken(value);
    }

    public BeginRequest() {
        super(BeginResponse.class, PATH);
        setContentType(ContentType.APPLICATION_JSON);
        httpInAdapter = new JsonInAdapter();
        httpOutAdapter = new JsonOutAdapter();
    }

    public final BeginRequest applyToken(final String value) {
        token = value;
        // Settings made before this call get the new token here; settings made later copy it in
        // setSettings.
        if (settings != null) settings.token = value;
        return this;
    }

    public final BeginRequest setDeviceInfo(final DeviceInfo value) {
        deviceInfo = value;
        return this;
    }

    public final BeginRequest setGcmInfo(final GcmInfo value) {
        gcmInfo = value;
        return this;
    }

    /**
     * Replaces any earlier settings block and stores the list as given.
     */
    public final BeginRequest setSettings(final List<UserSetting> value) {
        settings = new Settings();
        settings.token = token;
        settings.data = value;
        return this;
    }

    /**
     * Serialized under "settings" with its own r1 token next to the data list.
     */
    static class Settings {
        @SerializedName("r1") String token;
        List<UserSetting> data;

        private Settings() {}
    }
}
