/*
 * Captures app and device details once, at construction, for JSON serialization. That includes the
 * Android ID, read through the application instance.
 */
package co.welvotro.timer2.backend.models;

import android.os.Build;
import android.provider.Settings;

import co.welvotro.android.InsightApplication;

import com.google.gson.annotations.SerializedName;

import unnamed.AppUtils;

public class DeviceInfo {
    private static final String OS_ANDROID = "g";

    @SerializedName("app_version") public final String appVersion;
    @SerializedName("app_build") public final int appBuild;
    @SerializedName("os_version") private final String osVersion;
    @SerializedName("device_model") private final String deviceModel;
    @SerializedName("uid") private final String installationID;
    private final String os;

    public DeviceInfo() {
        appVersion = "13.5.28";
        appBuild = 627;
        // Needs InsightApplication.instance to be set before any DeviceInfo is built.
        installationID = Settings.Secure.getString(InsightApplication.instance.getContentResolver(), Settings.Secure.ANDROID_ID);
        os = OS_ANDROID;
        osVersion = Build.VERSION.RELEASE;
        final String vendor = Build.MANUFACTURER, model = Build.MODEL;
        // The prefix check is case-sensitive. The maker is added in front only when the model does
        // not already start with it.
        deviceModel = model.startsWith(vendor) ? AppUtils.capitalize(model) : AppUtils.capitalize(vendor) + ' ' + model;
    }
}
