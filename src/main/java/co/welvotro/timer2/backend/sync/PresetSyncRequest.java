/*
 * Builds the preset upload request for /sync_presets/upload. setRecords wraps each preset in a
 * SyncRecord and stores the whole list as one JSON string, which is sent under "payload" with
 * schema version 2.
 */
package co.welvotro.timer2.backend.sync;

import co.welvotro.timer2.db.model.Preset;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PresetSyncRequest extends SyncRequest<Preset, SyncResponse> {

    @SerializedName("payload")
    protected String syncRecords;
    @SerializedName("sv")
    private int schemaVersion = 2;

    public PresetSyncRequest() {
        super(SyncResponse.class, "/sync_presets/upload");
    }

    @Override
    public final SyncRequest setRecords(List<Preset> presets) {
        List<SyncRecord> records = new ArrayList<>(presets.size());
        for (Preset preset : presets) {
            records.add(new SyncRecord(preset));
        }
        // The payload becomes a string that holds JSON, not a nested array. HTML escaping is off,
        // so characters such as < or = stay literal inside it.
        syncRecords = new GsonBuilder().disableHtmlEscaping().create().toJson(records);
        return this;
    }
}
