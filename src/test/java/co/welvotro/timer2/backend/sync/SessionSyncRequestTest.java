/*
 * Uploads one unsynced session through SessionSyncRequest, then checks both the response and what
 * AppServer stored. The token goes into the app's preferences and into the request alike. The
 * session sits in an in-memory database whose table is made by hand. The server is stopped in a
 * finally block because this class has no teardown.
 */
package co.welvotro.timer2.backend.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import co.welvotro.android.InsightApplication;
import co.welvotro.timer2.backend.AppServer;
import co.welvotro.timer2.db.model.Session;
import co.welvotro.timer2.db.model.SynchronizableEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.RequestExecutor;

@RunWith(RobolectricTestRunner.class)
@Config(application = InsightApplication.class)
public class SessionSyncRequestTest {
    @Test
    public void unsyncedSessionsGoUpAndComeBackSynced() throws Exception {
        String token = "7f3c9a1e5b2d4c6e8a0b";
        // commit() writes synchronously, so the token is in place before any request is built.
        InsightApplication.instance.getSharedPreferences("ZenTimerPrefs", Context.MODE_PRIVATE).edit().putString("sk_token", token).commit();
        // A null cursor factory gives an in-memory database that only this test sees.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL(Session.CREATE_TABLE);
        // The start time is in milliseconds and the session lasts 600 seconds. Saved without a
        // remote id, it counts as unsynced.
        new Session(1700000000000L, 600, "Yoga").save(db);
        AppServer server = AppServer.start();
        try {
            SyncRequest<Session, SyncResponse> request = new SessionSyncRequest()
                    .setRecords(SynchronizableEntity.findAllUnsynced(Session.class, db)).setToken(token);
            SyncResponse response = new RequestExecutor<SessionSyncRequest, SyncResponse>() {}
                    .execute((SessionSyncRequest) request).get();

            // A first upload to a fresh server yields revision 1.
            assertEquals(1, response.revision);
            SyncRecord record = response.syncRecords.get(0);
            assertEquals(SyncStatus.SYNCED, record.status);
            assertEquals(SyncRecordType.SESSION, record.type);
            assertNotNull(record.remoteId);
            // The server keeps the record under the remote id it handed back, and its data still
            // holds the 600-second duration.
            assertEquals(600, server.synced(token).get(record.remoteId).getAsJsonObject("data").get("duration").getAsInt());
        } finally {
            server.stop();
        }
    }
}
