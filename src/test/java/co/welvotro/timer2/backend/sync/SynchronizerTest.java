/*
 * Runs Synchronizer.syncPresets end to end against AppServer and checks presets on both sides.
 * Each test writes presets into the database from the app's component, syncs, and then reads back
 * the local rows and the server's stored presets by token. sync() blocks the test until the
 * listener reports success, alternately stepping the main looper and real time so that background
 * work and main-thread callbacks can both finish. The second test repeats that round trip three
 * times: upload, download after a local wipe, and removal after a delete mark.
 */
package co.welvotro.timer2.backend.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import co.welvotro.android.InsightApplication;
import co.welvotro.timer2.backend.AppServer;
import co.welvotro.timer2.db.model.BaseEntity;
import co.welvotro.timer2.db.model.Preset;
import co.welvotro.timer2.model.MeditationType;
import co.welvotro.timer2.model.Sound;
import co.welvotro.timer2.timer.ui.configuration.ConfigurationFragment;
import co.welvotro.timer2.timer.ui.configuration.duration.DurationActivity;
import co.welvotro.timer2.timer.ui.configuration.ending_bell.EndingBellActivity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import unnamed.DatabaseHelper;

@RunWith(RobolectricTestRunner.class)
@Config(application = InsightApplication.class)
public class SynchronizerTest {
    private static final String TOKEN = "5d1e0c7a9b3f";
    private AppServer server;
    private SQLiteDatabase db;

    @Before
    public void setUp() throws Exception {
        InsightApplication.instance.getSharedPreferences("ZenTimerPrefs", Context.MODE_PRIVATE).edit().putString("sk_token", TOKEN).commit();
        // Taken from the app's component rather than created in memory, so the presets saved here
        // are the ones the sync reads and writes back.
        db = InsightApplication.appComponent().get(DatabaseHelper.class).getWritableDatabase();
        server = AppServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds a preset from the app's configuration builders. Seconds become milliseconds, so 600
     * gives an execution duration of 600000, while the server copy keeps 600 seconds.
     */
    private static Preset preset(String name, long seconds) {
        Preset preset = new Preset();
        preset.name = name;
        preset.duration = DurationActivity.buildConfiguration(null, 0, seconds * 1000, MeditationType.DEFAULT);
        preset.starting = ConfigurationFragment.createDefaultBell();
        preset.ending = EndingBellActivity.buildConfiguration(null, Sound.BELLS.get(0), 3, false);
        return preset;
    }

    /**
     * Returns null if no success arrives within the wait. onSuccess is the only callback
     * overridden, so a failed sync also ends as null.
     */
    private SyncResponse sync() {
        AtomicReference<SyncResponse> answer = new AtomicReference<>();
        Synchronizer.syncPresets(new Synchronizer.OnSyncListener() {
            @Override
            protected void onSuccess(SyncResponse response) {
                answer.set(response);
            }
        });
        // Runs up to 600 rounds, each advancing the looper clock 50 ms and sleeping 50 ms of real
        // time, which is about 30 seconds of wall time at most. It leaves early once a response is
        // set.
        for (int i = 0; i < 600 && answer.get() == null; i++) {
            // Advances the Robolectric main looper so callbacks posted there run.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            try {
                // Gives the sync's other threads real time to progress.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return answer.get();
    }

    @Test
    public void aSavedPresetGoesUpAndComesBackSyncedWithItsRemoteId() {
        preset("Morning", 1200).save(db);

        assertNotNull(sync());

        Preset stored = Preset.getAllInSequence(db).get(0);
        assertEquals(SyncStatus.SYNCED, stored.syncStatus);
        assertNotNull(stored.remoteId);
        // The server stores the preset's data as a JSON string, so it is parsed before its fields
        // are read.
        JsonObject data = JsonParser.parseString(server.presets(TOKEN).get(stored.remoteId).get("data").getAsString()).getAsJsonObject();
        assertEquals("Morning", data.get("name").getAsString());
        assertEquals(1200, data.get("duration").getAsInt());
        // The bell is sent as the numeric id that Sound.findBellIdByName gives for the first
        // bell's name.
        assertEquals(Integer.parseInt(Sound.findBellIdByName(Sound.BELLS.get(0).name)), data.get("sound").getAsInt());
        assertEquals(3, data.get("strikes").getAsInt());
    }

    @Test
    public void aPresetKeptOnTheServerOnlyComesDownAndADeletedOneGoesAway() {
        preset("Evening", 600).save(db);
        sync();
        // Kept so its remote id can be compared after the preset comes back down.
        Preset evening = Preset.getAllInSequence(db).get(0);
        // Another device: the local copy is gone, the server still has it.
        db.delete("presets", null, null);
        // The local table is empty, so this sync can only restore the preset from the server.
        sync();
        List<Preset> back = Preset.getAllInSequence(db);
        assertEquals(1, back.size());
        assertEquals("Evening", back.get(0).name);
        assertEquals(600000, back.get(0).duration.executionDuration);
        assertEquals(evening.remoteId, back.get(0).remoteId);

        back.get(0).markDeleted(db);
        sync();
        assertTrue(server.presets(TOKEN).isEmpty());
        // findAll also covers rows marked deleted, so an empty result means the marked row was
        // removed, not just flagged.
        assertTrue(BaseEntity.findAll(Preset.class, db).isEmpty());
    }
}
