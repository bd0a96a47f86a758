package co.welvotro.timer2.launcher.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import co.welvotro.timer2.backend.models.BeginRequest;
import co.welvotro.timer2.backend.models.BeginResponse;
import co.welvotro.timer2.backend.models.DeviceInfo;
import co.welvotro.timer2.timer.ui.configuration.ConfigurationActivity;
import co.welvotro.timer.ui.adapter.OpeningScreenAdapter;
import co.welvotro.ui.settings.OpeningScreenFragment;
import co.welvotro.android.ui.module.view.OpeningScreenType;

import java.util.concurrent.Future;

import unnamed.LocalPrefs;
import unnamed.Logger2;
import unnamed.OpeningScreenSetting;
import unnamed.RequestExecutor;

/**
 * The old native app's start screen, which a push notification opens: it hands the intent it was
 * started with (the notification's category and meta) on to the home screen, opens the timer over
 * it when Timer is the opening screen chosen, and finishes. Sign-in starts its state sync (by
 * reflection).
 */
public class LauncherActivity extends Activity {

    /**
     * Begins the app's session with the app server in the background (/app/begin with the signed-in
     * user's token and this device); the server answers the user's stored settings.
     */
    public static Future<BeginResponse> asynchronousBegin(Context context) {
        BeginRequest request = new BeginRequest().applyToken(new LocalPrefs(context).getAuthToken()).setDeviceInfo(new DeviceInfo());
        return new RequestExecutor<BeginRequest, BeginResponse>() {}.execute(request);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Intent home = new Intent(getIntent());
            home.setClass(this, Class.forName("co.welvotro.ui.activity.ActivityHome"));
            startActivity(home);
            // The opening screen chosen in settings (the old list's or the newer screen's): Timer
            // opens the timer over the home.
            if (OpeningScreenFragment.getOpeningScreen(this) == OpeningScreenAdapter.Item.TIMER
                    || new OpeningScreenSetting(new LocalPrefs(this)).get() == OpeningScreenType.TIMER) {
                ConfigurationActivity.start(this);
            }
        } catch (ClassNotFoundException e) {
            Logger2.exception(e, "can not find home activity");
        }
        finish();
    }
}
