package co.welvotro.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import co.welvotro.timer2.LauncherActivity;

import com.dortevik.zentimerlite2.BaseActivity;
import com.dortevik.zentimerlite2.R;
import com.dortevik.zentimerlite2.ZtUtil;

import java.util.HashSet;
import java.util.Set;

/**
 * Experience screen, shown once per account email.
 */
public class ActivityExperience extends BaseActivity {

    /* ***********************************************************************************************
     *
     * Creation
     */

    public static void start(Context context) {
        Intent intent = new Intent(context, ActivityExperience.class);
        context.startActivity(intent);
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStatusBarColor(R.color.status_bar_experience);

        // get all experienced emails
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The set from getStringSet must not be modified, and writing that same instance back may
        // not persist, so a copy is edited and stored.
        Set<String> experiencedEmails = new HashSet<>(sharedPreferences.getStringSet(
                "pref_experienced_emails", new HashSet<>()));

        // open home if this email was seen before, otherwise record it and show the experience
        String thisEmail = ZtUtil.getEmail(this);
        if (experiencedEmails.contains(thisEmail)) {
            openHome();
        } else {
            // Recorded before the layout is shown, so this email skips the screen on every later
            // start.
            experiencedEmails.add(thisEmail);

            sharedPreferences.edit().putStringSet("pref_experienced_emails", experiencedEmails).apply();
            setContentView(R.layout.activity_experience);
        }

    }

    /* ***********************************************************************************************
     *
     * Activity lifecycle
     */

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Any result for request 22, including a cancel, goes home.
            case 22:
                openHome();
                break;
            default:
                break;
        }
    }

    /* ***********************************************************************************************
     *
     * Navigation
     */

    private void openHome() {
        ActivityHome.startHome(this);
        LauncherActivity.onHomeOpened(this);
        // Finishing keeps back from returning to this screen.
        finish();
    }

    /* ***********************************************************************************************
     *
     * Meta
     */

    @Override public void onBackPressed() {
        // prevent custom back popping if stack is clear
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            // When the back stack is empty the press is ignored and the activity stays open.
            super.onBackPressed();
        }
    }
}
