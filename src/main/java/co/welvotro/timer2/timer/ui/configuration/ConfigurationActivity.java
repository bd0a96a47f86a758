package co.welvotro.timer2.timer.ui.configuration;

import android.app.Activity;
import android.content.Intent;

/**
 * The timer's configuration screen, which the G2 timer's issue builds from its file (outside-build);
 * here only the entries the homes call (part: ui), so the lead keeps the fuller at merge.
 */
public class ConfigurationActivity extends androidx.appcompat.app.AppCompatActivity {
    public static void launch(Activity activity) {
        start(activity);
    }

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, ConfigurationActivity.class));
    }

    /** Opens it on its presets page. */
    public static void startPresets(Activity activity) {
        activity.startActivity(new Intent(activity, ConfigurationActivity.class).putExtra("presets", true));
    }
}
