package co.welvotro.timer2.launcher.view;

import android.content.Context;

import co.welvotro.timer2.backend.models.BeginRequest;
import co.welvotro.timer2.backend.models.BeginResponse;
import co.welvotro.timer2.backend.models.DeviceInfo;

import java.util.concurrent.Future;

import unnamed.LocalPrefs;
import unnamed.RequestExecutor;

/** The old launcher's state sync, which sign-in starts (by reflection). */
public class LauncherActivity {

    /**
     * Begins the app's session with the app server in the background (/app/begin with the signed-in
     * user's token and this device); the server answers the user's stored settings.
     */
    public static Future<BeginResponse> asynchronousBegin(Context context) {
        BeginRequest request = new BeginRequest().applyToken(new LocalPrefs(context).getAuthToken()).setDeviceInfo(new DeviceInfo());
        return new RequestExecutor<BeginRequest, BeginResponse>() {}.execute(request);
    }
}
