/*
 * Checks AuthenticationActivity's start helper in two halves: the intent it fires, and the screen
 * built from that intent. Because start gets only a context, the intent is caught from the
 * application's shadow. Building the activity from the captured intent keeps its extras, so the
 * visibility checks show that the flag passed to start reaches the page switch.
 */
package co.welvotro.android.auth.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import co.welvotro.android.InsightApplication;
import unnamed.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = InsightApplication.class)
public class AuthenticationActivityTest {

    /** start(context, true) clears the task and opens the screen on its login page instead of the welcome page. */
    @Test
    public void startWithShowLoginOpensTheLoginPage() {
        Application app = RuntimeEnvironment.getApplication();
        AuthenticationActivity.Companion.start(app, true);
        // getNextStartedActivity removes the intent from the shadow's queue as it returns it.
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Masking one bit means other flags set on the intent do not affect the check.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

        AuthenticationActivity activity = Robolectric.buildActivity(AuthenticationActivity.class, intent).setup().get();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.login_page).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.welcome_page).getVisibility());
    }
}
