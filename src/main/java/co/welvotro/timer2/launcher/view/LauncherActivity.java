package co.welvotro.timer2.launcher.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import unnamed.Logger2;

/**
 * The old native app's start screen, which a push notification opens: it hands the intent it was
 * started with (the notification's category and meta) on to the home screen and finishes.
 */
public class LauncherActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Intent home = new Intent(getIntent());
            home.setClass(this, Class.forName("co.welvotro.ui.activity.ActivityHome"));
            startActivity(home);
        } catch (ClassNotFoundException e) {
            Logger2.exception(e, "can not find home activity");
        }
        finish();
    }
}
