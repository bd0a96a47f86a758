/*
 * Exercises the settings list and the journal screen reached from it, driven through the open and
 * row helpers of SettingsScreensTest. Setup starts the loopback AppServer and saves a signed-in
 * user with token tok-1 in LoggedInUserRepository. The tests read that repository again to see
 * logout and journal choices take effect. Logout is confirmed through the last button in the
 * dialog's button container. After that, the test checks the repository, the old timer's
 * preferences and the next started activity.
 */
package co.welvotro.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import co.welvotro.android.InsightApplication;
import co.welvotro.android.auth.ui.AuthenticationActivity;
import co.welvotro.android.users.User;
import co.welvotro.timer.ui.adapter.SettingsAdapter;
import co.welvotro.timer2.backend.AppServer;
import com.dortevik.zentimerlite2.ZtNewJournal;
import com.dortevik.zentimerlite2.ZtUtil;
import unnamed.LoggedInUserRepository;
import unnamed.PreferenceStore;

/** The settings list and its journal screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = InsightApplication.class)
public class SettingsListTest {
    private AppServer server;
    /**
     * Kept as a field so the tests can read the signed-in state and the user's settings back after
     * clicking.
     */
    private LoggedInUserRepository repository;

    @Before
    public void start() throws Exception {
        server = AppServer.start();
        repository = InsightApplication.component().get(LoggedInUserRepository.class);
        repository.saveLoggedInUser("tok-1", new User("u-1", null, "Bo", null));
    }

    @After
    public void stop() {
        server.stop();
    }

    /** A row opens its screen; log out, confirmed, ends the session and opens the sign-in. */
    @Test
    public void rowsOpenTheirScreensAndLogOutEndsTheSession() {
        FragmentActivity activity = SettingsScreensTest.open(SettingsFragment.class);
        // The journal row sits at its enum ordinal. The test looks for JournalFragment among the
        // activity's fragments, not among started activities.
        SettingsScreensTest.row(activity, R.id.settings_list_rv, SettingsAdapter.Item.JOURNAL.ordinal()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof JournalFragment));

        // The logout step runs in a newly opened settings activity.
        FragmentActivity again = SettingsScreensTest.open(SettingsFragment.class);
        // The test clicks logout at one position before its enum ordinal, so the adapter position
        // is the ordinal minus one.
        SettingsScreensTest.row(again, R.id.settings_list_rv, SettingsAdapter.Item.LOGOUT.ordinal() - 1).performClick();
        // getLatestDialog returns the confirmation dialog that the click has just shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        android.view.ViewGroup buttons = dialog.findViewById(R.id.button_container);
        buttons.getChildAt(buttons.getChildCount() - 1).performClick(); // the neutral one: "Log out"
        assertFalse(repository.isLoggedIn());
        // The sign-in screen is started from the settings activity that confirmed logout.
        Intent next = shadowOf(again).getNextStartedActivity();
        assertEquals(AuthenticationActivity.class.getName(), next.getComponent().getClassName());
    }

    /** Logging out also ends the old timer's session: its token and account are gone. */
    @Test
    public void logOutClearsTheTimersSession() {
        FragmentActivity activity = SettingsScreensTest.open(SettingsFragment.class);
        // An email is stored in the old timer's ZenTimerPrefs before logout. The later null from
        // ZtUtil.getEmail then shows that logout removed it.
        activity.getSharedPreferences("ZenTimerPrefs", Context.MODE_PRIVATE).edit().putString("sk_email", "bo@example.com").commit();
        SettingsScreensTest.row(activity, R.id.settings_list_rv, SettingsAdapter.Item.LOGOUT.ordinal() - 1).performClick();
        android.view.ViewGroup buttons = ShadowDialog.getLatestDialog().findViewById(R.id.button_container);
        buttons.getChildAt(buttons.getChildCount() - 1).performClick();
        // Idling runs any main-thread work posted by logout before the old timer's token and email
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        // A null for sk_token means the key is gone after logout.
        assertNull(new PreferenceStore(activity).getString("sk_token", null));
        assertNull(ZtUtil.getEmail(activity));
    }

    /** The journal prompt switch keeps its setting; "add journal entry" opens the journal editor. */
    @Test
    public void journalKeepsThePromptAndOpensTheEditor() {
        FragmentActivity activity = SettingsScreensTest.open(JournalFragment.class);
        // The test expects one click on the prompt row to leave journalPromptEnabled set on the
        // stored user.
        SettingsScreensTest.row(activity, R.id.recycler, JournalAdapter.Item.JOURNAL_PROMPT.ordinal()).performClick();
        assertTrue(repository.getLoggedInUser().journalPromptEnabled);

        FragmentActivity again = SettingsScreensTest.open(JournalFragment.class);
        // On reopening, row 0's journal_switch must be checked, reflecting the stored setting.
        assertTrue(((SwitchCompat) SettingsScreensTest.row(again, R.id.recycler, 0).findViewById(R.id.journal_switch)).isChecked());
        SettingsScreensTest.row(again, R.id.recycler, JournalAdapter.Item.ADD_JOURNAL_ENTRY.ordinal()).performClick();
        // The add-entry row starts the old timer's journal editor activity.
        assertEquals(ZtNewJournal.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
