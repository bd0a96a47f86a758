/*
 * Runs the experience screen against a local AppServer, with the app marked as launched, an email
 * saved and a session token stored. The test picks the second option, presses continue and reads
 * the request the server received at the boarding update path. The screen then asks for a profile
 * picture for a result. A cancelled result sends it home and finishes it, and a second launch of
 * the screen goes home straight away.
 */
package co.welvotro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import co.welvotro.android.InsightApplication;
import co.welvotro.timer2.LauncherActivity;
import co.welvotro.timer2.backend.AppServer;
import unnamed.LocalPrefs;

/** The experience screen: once per account, the experience chosen goes to the app server, then home. */
@RunWith(RobolectricTestRunner.class)
@Config(application = InsightApplication.class)
public class ActivityExperienceTest {
    private AppServer server;
    private Context context;

    @Before
    public void start() throws Exception {
        // A new server for each test, stopped again in stop().
        server = AppServer.start();
        context = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(LauncherActivity.IS_LAUNCHED, true).commit();
        context.getSharedPreferences("ZenTimerPrefs", Context.MODE_PRIVATE).edit().putString("sk_email", "bo@example.com").commit();
        new LocalPrefs(context).saveSession("tok-1", null);
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void experienceIsSentOnceThenHome() throws Exception {
        ActivityExperience screen = Robolectric.buildActivity(ActivityExperience.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.item_2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2 to 12 months", ((TextView) screen.findViewById(R.id.experience_text)).getText().toString());

        screen.findViewById(R.id.experience_continue).performClick();
        // server.next yields the body of the next request made to that path as JSON; the option
        // tapped was item 2, so exp must be 2.
        assertEquals(2, server.next("/boarding/update").get("exp").getAsInt());
        ShadowActivity shadow = shadowOf(screen);
        Intent picture = shadow.getNextStartedActivityForResult().intent;
        assertEquals(ProfileImageUploader.class.getName(), picture.getComponent().getClassName());
        // Cancelling the picture request is enough for the screen to go on to home.
        shadow.receiveResult(picture, Activity.RESULT_CANCELED, null);
        assertEquals(ActivityHome.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());

        // A fresh screen, after the choice was sent once, skips the options.
        ActivityExperience again = Robolectric.buildActivity(ActivityExperience.class).setup().get();
        assertEquals(ActivityHome.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }
}
