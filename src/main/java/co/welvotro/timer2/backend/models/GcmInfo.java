/*
 * Push-registration block sent as "apn" in the begin request. It holds the user token as r1, the
 * push token as t1 and an in-app identifier.
 */
package co.welvotro.timer2.backend.models;

import com.google.gson.annotations.SerializedName;

public class GcmInfo {
    @SerializedName("r1") private String userToken;
    @SerializedName("t1") private String gcmToken;
    @SerializedName("in-app-uid") private String appUUID;

    public GcmInfo(final String userToken, final String gcmToken, String appUUID) {
        this.userToken = userToken;
        this.gcmToken = gcmToken;
        this.appUUID = appUUID;
    }
}
