/*
 * Builds the session upload request for /sync/sessions, which sends records as a nested JSON list
 * under "payload" with schema version 1 and type code "s".
 */
package co.welvotro.timer2.backend.sync;

import co.welvotro.timer2.db.model.Session;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SessionSyncRequest extends SyncRequest<Session, SyncResponse> {
    @SerializedName("payload")
    private List<SyncRecord> syncRecords;
    @SerializedName("sv")
    private int schemaVersion = 1;
    @SerializedName("type")
    private String type = "s";

    public SessionSyncRequest() {
        super(SyncResponse.class, "/sync/sessions");
        // Sets the starting revision to 0 explicitly; callers can change it through setRevision
        // before sending.
        super.setRevision(0);
    }

    @Override
    public final SyncRequest setRecords(List<Session> sessions) {
        List<SyncRecord> records = new ArrayList<>(sessions.size());
        for (Session session : sessions) {
            records.add(new SyncRecord(session));
        }
        // Unlike the preset request, the list is kept as objects and serialized inline with the
        // rest of the body.
        this.syncRecords = records;
        return this;
    }
}
