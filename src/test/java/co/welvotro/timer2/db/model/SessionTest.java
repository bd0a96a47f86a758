/*
 * Saves a session to an in-memory database and checks it on three paths: loading it back from the
 * table, turning it into a sync record and back, and hiding it once it is marked deleted. The
 * token in preferences must be set before the SyncRecord is built, because the notes in its
 * payload depend on it.
 */
package co.welvotro.timer2.db.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import co.welvotro.android.InsightApplication;
import co.welvotro.timer2.backend.sync.SyncRecord;
import co.welvotro.timer2.backend.sync.SyncRecordType;
import co.welvotro.timer2.backend.sync.SyncStatus;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = InsightApplication.class)
public class SessionTest {
    @Test
    public void savedSessionLoadsAndTravelsWithItsNotesEncrypted() {
        // Written with commit(), so the token is already stored when the sync record reads it.
        InsightApplication.instance.getSharedPreferences("ZenTimerPrefs", Context.MODE_PRIVATE).edit().putString("sk_token", "7f3c9a1e5b2d4c6e8a0b").commit();
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL(Session.CREATE_TABLE);
        // setFlagged(true) is read back below as flag A.
        Session session = new Session(1700000000000L, 600, "Yoga").setFlagged(true);
        session.notes = "calm";
        session.save(db);

        // Only rows not marked deleted are loaded; here there is just the one.
        List<Session> all = Session.loadAllNotDeleted(db);
        assertEquals(1, all.size());
        assertEquals("Yoga", all.get(0).getMeditationType());
        assertTrue(all.get(0).hasFlag("A"));
        // A freshly saved session has no sync state yet, so it counts as unsynced.
        assertEquals(1, SynchronizableEntity.findAllUnsynced(Session.class, db).size());

        // the sync payload carries the notes encrypted with the token; a record read back has them plain
        JsonObject data = (JsonObject) new SyncRecord(all.get(0)).data;
        assertNotEquals("calm", data.get("description").getAsString());
        // The payload is fed back in as a JSON string to rebuild a session from it.
        Session back = new Session(new SyncRecord(SyncRecordType.SESSION, SyncStatus.SYNCED, 5, 9L, 1, data.toString()));
        assertEquals("calm", back.notes);
        // The start time survives the round trip unchanged.
        assertEquals(1700000000000L, back.startTime);

        all.get(0).markDeleted(db);
        assertTrue(Session.loadAllNotDeleted(db).isEmpty());
    }
}
