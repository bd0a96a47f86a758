package co.welvotro.ui.activity;

import android.app.Activity;
import android.content.Intent;

/**
 * The newer home, which the ui part builds from its file (outside-build); here only the entry the
 * timer configuration calls when it closes as the task's last screen (part: g2core), so the lead
 * keeps the fuller at merge.
 */
public class ActivityHome extends androidx.appcompat.app.AppCompatActivity {
    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, ActivityHome.class));
    }
}
