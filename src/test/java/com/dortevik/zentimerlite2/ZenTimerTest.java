/*
 * Tests the old timer's ZenTimer screen and its journal. It covers a preset run through to
 * ZtDoneDialog, an early stop that is still logged, the locked presets of the lite edition, the
 * bell gallery, and editing a journal entry. State lives in the ZtDbAdapter database and in
 * ZenTimerPrefs. The timer tests move both the wall clock, by sleeping, and the main looper's
 * clock before checking what was logged or started.
 */
package com.dortevik.zentimerlite2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;


@RunWith(RobolectricTestRunner.class)
public class ZenTimerTest {
    @Test
    public void presetStartRunsToTheDoneDialogAndLogsTheSitting() throws Exception {
        ZtDbAdapter db = new ZtDbAdapter(RuntimeEnvironment.getApplication()).open();
        ProfileData pd = new ProfileData();
        pd.name = "Short";
        // A preset with duration 1 lets a run finish within the waits below.
        pd.duration = 1;
        long id = db.createProfile(pd);

        // load_preset_id takes the new row id as an int. start_timer starts the run without a
        // button press.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ZenTimer.class)
                .putExtra("load_preset_id", (int) id).putExtra("start_timer", true);
        ZenTimer timer = Robolectric.buildActivity(ZenTimer.class, i).setup().get();
        // Sleeping 1.2 s and then running 2 s of the main looper's clock takes the run past its
        // length.
        Thread.sleep(1200);
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);

        Intent done = Shadows.shadowOf(timer).getNextStartedActivity();
        assertEquals(ZtDoneDialog.class.getName(), done.getComponent().getClassName());
        // The latest log record is the run just ended, carrying the preset's duration and name.
        LogRecordData lr = db.getLatestLogRecord();
        assertEquals(1, lr.duration);
        assertEquals("Short", lr.profileName);
        db.close();
    }

    @Test
    public void aSittingStoppedEarlyIsLoggedFromItsStart() throws Exception {
        // sk_always_log is set so that a run stopped early is still logged.
        RuntimeEnvironment.getApplication().getSharedPreferences("ZenTimerPrefs", 0).edit()
                .putBoolean("sk_always_log", true).commit();
        ZenTimer timer = Robolectric.buildActivity(ZenTimer.class).setup().get();
        // The time is taken just before Start is pressed. The logged start can then be bounded to
        // within 1000 ms after it.
        long pressed = System.currentTimeMillis();
        timer.findViewById(R.id.start).performClick();
        Thread.sleep(1200);
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        timer.findViewById(R.id.stop).performClick();

        LogRecordData lr = new ZtDbAdapter(RuntimeEnvironment.getApplication()).open().getLatestLogRecord();
        assertEquals("A", lr.flags);
        // The start is the moment Start was pressed, not the stop about 1.2 s or more later.
        assertTrue(lr.startTime.getTime() >= pressed && lr.startTime.getTime() <= pressed + 1000);
    }

    @Test
    public void liteVersionKeepsPresetsLocked() {
        ZenTimer timer = Robolectric.buildActivity(ZenTimer.class).setup().get();
        timer.findViewById(R.id.profile_button).performClick();
        // In the lite edition the preset button shows an alert, and no activity is started.
        assertTrue(Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
                .startsWith("Presets are only available in the full version"));
        assertNull(Shadows.shadowOf(timer).getNextStartedActivity());
    }

    @Test
    public void choosingABellInTheGallerySetsTheSound() {
        // visible() attaches the activity's window, so the gallery's measure and layout below and
        // the following idle take effect.
        ZenTimer timer = Robolectric.buildActivity(ZenTimer.class).setup().visible().get();
        BellGallery gallery = timer.findViewById(R.id.bell_gallery);
        gallery.setSelection(1);
        gallery.measure(1000, 1000);
        gallery.layout(0, 0, 1000, 1000);
        ShadowLooper.idleMainLooper();
        // The test expects gallery position 1 to be the bell with ref id 7, whose name the
        // config_sound text shows.
        assertEquals(new ZtSoundManager().soundNameForRefId(7),
                ((android.widget.TextView) timer.findViewById(R.id.config_sound)).getText().toString());
    }

    /** Clearing the words of the last journal entry shown leaves the journal on the entry before it. */
    @Test
    public void clearingTheLastJournalEntryShowsTheOneBefore() {
        ZtDbAdapter db = new ZtDbAdapter(RuntimeEnvironment.getApplication()).open();
        String[] notes = {"Calm", "Restless"};
        for (int n = 0; n < notes.length; n++) {
            LogRecordData lr = new LogRecordData();
            lr.duration = 600;
            lr.notes = notes[n];
            // The two entries start an hour apart, 3,600,000 ms, so Restless is the later one.
            lr.startTime = new java.util.Date(1_300_000_000_000L + n * 3_600_000L);
            db.createLogRecord(lr);
        }
        ZtShowJournal journal = Robolectric.buildActivity(ZtShowJournal.class).setup().get();
        // prev steps from the entry shown first to Calm, the earlier entry.
        journal.findViewById(R.id.prev).performClick();
        assertEquals("Calm", ((android.widget.TextView) journal.findViewById(R.id.text)).getText().toString());
        journal.findViewById(R.id.edit).performClick();
        Intent edit = Shadows.shadowOf(journal).getNextStartedActivity();
        ZtNewJournal editor = Robolectric.buildActivity(ZtNewJournal.class, edit).setup().get();
        ((android.widget.EditText) editor.findViewById(R.id.text)).setText("");
        // Confirming with empty text clears the words of the Calm entry.
        editor.findViewById(R.id.ok).performClick();
        // The editor's result is handed back to the journal activity by hand, and the journal then
        // updates what it shows.
        Shadows.shadowOf(journal).receiveResult(edit, Shadows.shadowOf(editor).getResultCode(), Shadows.shadowOf(editor).getResultIntent());

        // After the edit the journal shows Restless, the other entry.
        assertEquals("Restless", ((android.widget.TextView) journal.findViewById(R.id.text)).getText().toString());
        db.close();
    }
}
