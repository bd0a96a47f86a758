/*
 * Drives ActivityAddSession, the screen for adding a past session by hand, against a local
 * AppServer. Each test builds the screen, fills the minutes field and, in one test, a date picked
 * in a DatePickerDialog, then clicks save. Saved rows are read back from the DatabaseHelper
 * database. The tests poll the server until the sessions arrive under the token in use: tok-9 from
 * ZenTimerPrefs, or tok-a when an account is signed in. The second test also polls the native
 * stats screen until a view reads "2 in all".
 */
package co.welvotro.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import co.welvotro.android.InsightApplication;
import co.welvotro.android.users.User;
import co.welvotro.timer.ui.activity.ActivityFragment;
import co.welvotro.insight_timer_prod_flutter.R;
import co.welvotro.timer2.LauncherActivity;
import co.welvotro.timer2.backend.AppServer;
import co.welvotro.timer2.db.model.Session;
import co.welvotro.ui.fragment.FragmentNativeStats;
import co.welvotro.ui.views.AddSessionValueView;
import unnamed.DatabaseHelper;
import unnamed.LoggedInUserRepository;

/** Adding a past session by hand: saved and synced; one overlapping a logged session is refused (back closes the message); the stats count it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = InsightApplication.class)
public class ActivityAddSessionTest {
    private AppServer server;
    private Context context;

    @Before
    public void start() throws Exception {
        server = AppServer.start();
        context = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(LauncherActivity.IS_LAUNCHED, true).commit();
        // The timer's token tok-9 is stored before each test; the first test looks up synced
        // sessions under this token.
        context.getSharedPreferences("ZenTimerPrefs", Context.MODE_PRIVATE).edit().putString("sk_token", "tok-9").commit();
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Builds a fresh screen, types the minutes and saves, then idles the looper so the save's
     * posted work runs. The caller checks whether the screen finished.
     */
    private static ActivityAddSession addMinutes(String minutes) {
        ActivityAddSession screen = Robolectric.buildActivity(ActivityAddSession.class).setup().get();
        ((AddSessionValueView) screen.findViewById(R.id.minField)).getEditText().setText(minutes);
        screen.findViewById(R.id.saveButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    private List<Session> sessions() {
        // Reads through the app's own DatabaseHelper, so rows the screen wrote, minus deleted
        // ones, are visible here.
        SQLiteDatabase db = new DatabaseHelper(context).getReadableDatabase();
        return Session.loadAllNotDeleted(db);
    }

    @Test
    public void aSessionIsSavedAndSyncedAndAnOverlapIsRefused() throws Exception {
        ActivityAddSession screen = addMinutes("20");
        assertTrue(screen.isFinishing());
        List<Session> saved = sessions();
        assertEquals(1, saved.size());
        // 20 minutes are stored as 1200, 20 times 60.
        assertEquals(1200, saved.get(0).duration);
        // Polls for up to about 30 s (600 rounds of 50 ms) until the server holds something for
        // tok-9; the count is asserted right after.
        for (int i = 0; i < 600 && server.synced("tok-9").isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, server.synced("tok-9").size());

        // The screen keeps the last input for a while: the same start again overlaps.
        ActivityAddSession again = addMinutes("5");
        // The 5-minute session starts at the same kept time as the saved one, so the save is
        // refused, the screen stays open and the table still has one row.
        assertEquals(false, again.isFinishing());
        assertEquals(1, sessions().size());
        // Back closes the overlap message and leaves the screen.
        android.app.Dialog message = ShadowDialog.getLatestDialog();
        assertTrue(message.isShowing());
        // A back key is sent as a down and then an up event, the full press the dialog acts on.
        // The dialog closes, and the screen is expected to stay open.
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) message.dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_BACK));
        assertEquals(false, message.isShowing());
        assertEquals(false, again.isFinishing());
    }

    /** Two past sessions of other days, added while signed in, reach the server under the account's token and count "2 in all". */
    @Test
    public void pastSessionsReachTheServerAndCountInAll() throws Exception {
        // With an account signed in, syncing is expected under the account's token tok-a instead
        // of the timer's tok-9.
        InsightApplication.component().get(LoggedInUserRepository.class).saveLoggedInUser("tok-a", new User("u-a", null, "Ann", null));
        // The sessions are 3 and 2 days ago, on different days, so the second one does not overlap
        // the first.
        for (int daysAgo : new int[]{3, 2}) {
            ActivityAddSession screen = Robolectric.buildActivity(ActivityAddSession.class).setup().get();
            ((AddSessionValueView) screen.findViewById(R.id.minField)).getEditText().setText("20");
            screen.findViewById(R.id.dateField).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            android.app.DatePickerDialog picker = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
            Calendar day = Calendar.getInstance();
            day.add(Calendar.DAY_OF_MONTH, -daysAgo);
            // Calendar months start at 0, the same as DatePickerDialog's month argument, so the
            // values pass through unchanged.
            picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            screen.findViewById(R.id.saveButton).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(screen.isFinishing());
        }
        for (int i = 0; i < 600 && server.synced("tok-a").size() < 2; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, server.synced("tok-a").size());

        // createIntent names FragmentNativeStats as the fragment the generic ActivityFragment
        // hosts.
        Intent intent = ActivityFragment.createIntent(context, FragmentNativeStats.class);
        Activity stats = Robolectric.buildActivity(ActivityFragment.class, intent).setup().get();
        List<String> summaries = new ArrayList<>();
        // Each round idles the looper, then rebuilds the list from every view whose text contains
        // "in all". The loop ends once one reads exactly "2 in all", or after 600 rounds.
        for (int i = 0; i < 600 && !summaries.contains("2 in all"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            summaries.clear();
            ArrayList<View> found = new ArrayList<>();
            stats.getWindow().getDecorView().findViewsWithText(found, "in all", View.FIND_VIEWS_WITH_TEXT);
            for (View view : found) summaries.add(((TextView) view).getText().toString());
        }
        // The failure message prints the texts that were found.
        assertTrue(summaries.toString(), summaries.contains("2 in all"));
    }
}
