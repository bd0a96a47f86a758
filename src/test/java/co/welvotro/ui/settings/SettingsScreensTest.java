/*
 * Opens the old settings screens inside ActivityFragment, clicks their rows, and checks that each
 * choice is stored, reported or shown again on reopening. Setup starts the loopback ApiServer with
 * an account for token tok-1 and saves the matching user as signed in. The static helpers open and
 * row are also used by the other settings tests in this package. open builds and idles an activity
 * that hosts the given fragment. row lays out a RecyclerView so that a bound row view can be
 * clicked. Most tests open a screen twice, the second time to see the stored choice reflected.
 */
package co.welvotro.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import co.welvotro.android.InsightApplication;
import co.welvotro.android.network.api.ApiServer;
import co.welvotro.android.users.User;
import co.welvotro.timer.ui.activity.ActivityFragment;
import unnamed.LoggedInUserRepository;

/** The old settings screens, each opened in ActivityFragment as the app opens them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = InsightApplication.class)
public class SettingsScreensTest {
    private ApiServer server;

    @Before
    public void start() throws Exception {
        server = ApiServer.start();
        // The server is given an account for tok-1, the token the saved user carries, so its
        // requests are answered.
        server.addUser("tok-1", "u-1", "Bo", "bo@example.com");
        InsightApplication.component().get(LoggedInUserRepository.class)
                .saveLoggedInUser("tok-1", new User("u-1", null, "Bo", null));
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * setup() drives the activity through create, start and resume. The idle then runs work posted
     * during startup before the caller looks up views.
     */
    static FragmentActivity open(Class<?> fragment) {
        Intent intent = ActivityFragment.createIntent(InsightApplication.instance, fragment);
        FragmentActivity activity = Robolectric.buildActivity(ActivityFragment.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static View row(FragmentActivity activity, int list, int position) {
        RecyclerView recycler = activity.findViewById(list);
        // RecyclerView binds rows only during layout, so it is measured with zero, unspecified
        // specs and laid out in a 1000 by 2000 box. A position that does not fit in that box has
        // no view holder.
        recycler.measure(0, 0);
        recycler.layout(0, 0, 1000, 2000);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The opening screen picked is kept, reported to analytics, and checked when the screen opens again. */
    @Test
    public void openingScreenKeepsTheChoice() {
        FragmentActivity activity = open(OpeningScreenFragment.class);
        // Row 1 is the Timer choice, as the stored TIMER value below shows.
        row(activity, R.id.recycler, 1).performClick();

        assertEquals("TIMER", PreferenceManager.getDefaultSharedPreferences(activity).getString("opening_screen", null));
        // ShadowLog captures android.util.Log output. The analytics event is therefore found as a
        // GoogleAnalytics-tagged line naming both the setting and the value.
        assertTrue(ShadowLog.getLogsForTag("GoogleAnalytics").stream()
                .anyMatch(l -> l.msg.contains("SETTINGS_OPENING_SCREEN") && l.msg.contains("TIMER")));
        FragmentActivity again = open(OpeningScreenFragment.class);
        // On reopening, the checkmark is visible on row 1, the stored choice, and invisible on row
        // 0.
        assertEquals(View.VISIBLE, row(again, R.id.recycler, 1).findViewById(R.id.checkmark).getVisibility());
        assertEquals(View.INVISIBLE, row(again, R.id.recycler, 0).findViewById(R.id.checkmark).getVisibility());
    }

    /** The old app's start opens the home, and the timer over it once Timer is the opening screen chosen. */
    @Test
    public void theStartOpensTheTimerWhenChosen() {
        // This is the launcher in co.welvotro.timer2.launcher.view, a different class from the
        // co.welvotro.timer2.LauncherActivity whose flag other tests set.
        android.app.Activity start = Robolectric.buildActivity(co.welvotro.timer2.launcher.view.LauncherActivity.class).setup().get();
        assertEquals(co.welvotro.ui.activity.ActivityHome.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        // With no opening screen chosen, ActivityHome is the only activity started.
        assertEquals(null, shadowOf(start).getNextStartedActivity());

        // Choosing Timer in a freshly opened OpeningScreenFragment stores TIMER before the
        // launcher is built again.
        row(open(OpeningScreenFragment.class), R.id.recycler, 1).performClick();
        start = Robolectric.buildActivity(co.welvotro.timer2.launcher.view.LauncherActivity.class).setup().get();
        // Now two activities are started: the test reads ConfigurationActivity first and
        // ActivityHome second.
        assertEquals(co.welvotro.timer2.timer.ui.configuration.ConfigurationActivity.class.getName(),
                shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        assertEquals(co.welvotro.ui.activity.ActivityHome.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }

    /** A strike interval picked is kept and shown; auto-mute, with Do Not Disturb access, is kept. */
    @Test
    public void timerSettingsKeepTheChoices() {
        FragmentActivity activity = open(TimerSettingsFragment.class);
        // Row 0 is the strike interval, and its click shows an AlertDialog list.
        row(activity, R.id.recycler, 0).performClick();
        // The test expects list item 3 to be 2500 ms, which the row's extra text shows as 2.5 sec.
        shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        // Idling runs the dialog's click handling and the row rebind before the stored value and
        // the row text are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2500, TimerSettingsFragment.getStrikeInterval(activity));
        assertEquals("2.5 sec", ((android.widget.TextView) row(activity, R.id.recycler, 0).findViewById(R.id.extra)).getText().toString());

        // Do Not Disturb policy access is granted on the shadow NotificationManager before the
        // auto-mute row, row 2, is clicked.
        shadowOf((android.app.NotificationManager) activity.getSystemService(android.content.Context.NOTIFICATION_SERVICE))
                .setNotificationPolicyAccessGranted(true);
        row(activity, R.id.recycler, 2).performClick();
        assertTrue(TimerSettingsFragment.isAutoMute(activity));
    }

    /** Email contact refused is kept on the server and shown so when the screen opens again; private activity is kept in the session. */
    @Test
    public void privacyKeepsTheChoices() throws Exception {
        FragmentActivity activity = open(PrivacyFragment.class);
        // Row 1 is email contact and row 0 is private activity. The email click sends the refusal
        // to the server.
        row(activity, R.id.settings_list_rv, 1).performClick();
        row(activity, R.id.settings_list_rv, 0).performClick();
        // Private activity is read straight from the signed-in user in the repository.
        assertTrue(InsightApplication.component().get(LoggedInUserRepository.class).getLoggedInUser().activityPrivate);

        FragmentActivity again = open(PrivacyFragment.class);
        androidx.appcompat.widget.SwitchCompat email = null;
        // The email switch state comes back from the server after the screen reopens. The row is
        // re-read on each try, with a 50 ms sleep and a main-looper idle, for up to 600 tries,
        // about 30 seconds.
        for (int i = 0; i < 600; i++) {
            email = row(again, R.id.settings_list_rv, 1).findViewById(R.id.switchCompat);
            if (!email.isChecked()) break;
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(false, email.isChecked());
    }

    /** The newer opening-screen setting keeps the row tapped and selects it when the screen opens again. */
    @Test
    public void newerOpeningScreenKeepsTheChoice() {
        FragmentActivity activity = open(co.welvotro.timer.ui.fragment.FragmentSettingsOpeningScreen.class);
        // This screen has fixed option views rather than a list, so the Timer option is clicked by
        // its own id.
        activity.findViewById(R.id.fragmentSettingsOpeningScreenTimer).performClick();
        // The choice is stored on the signed-in user as OpeningScreenType.TIMER.
        assertEquals(co.welvotro.android.ui.module.view.OpeningScreenType.TIMER,
                InsightApplication.component().get(LoggedInUserRepository.class).getLoggedInUser().openingScreenType);

        FragmentActivity again = open(co.welvotro.timer.ui.fragment.FragmentSettingsOpeningScreen.class);
        // Reopening marks the stored option selected and leaves Explore unselected.
        assertTrue(again.findViewById(R.id.fragmentSettingsOpeningScreenTimer).isSelected());
        assertEquals(false, again.findViewById(R.id.fragmentSettingsOpeningScreenExplore).isSelected());
    }
}
