/*
 * Wire form of one synchronizable entity: its type, sync status, local and remote ids, version and
 * payload data, serialized with Gson. DataAdapter lets data be either a plain string or an
 * embedded JSON object.
 */
package co.welvotro.timer2.backend.sync;

import co.welvotro.timer2.db.model.SynchronizableEntity;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.ref.WeakReference;

public class SyncRecord {

    private static final String TAG = SyncRecord.class.getName();

    public final SyncRecordType type;
    public final SyncStatus status;
    public final Long localId;
    public final Long remoteId;
    /**
     * Both constructors leave this null.
     */
    public final Long remoteIdMigrated;
    public final int version;

    /**
     * Holds a String or a JsonObject; DataAdapter writes any other value as JSON null.
     */
    @JsonAdapter(DataAdapter.class)
    public final Object data;

    public SyncRecord(SyncRecordType type, SyncStatus status, long localId, Long remoteId, int version, Object data) {
        this.type = type;
        this.status = status;
        this.localId = localId;
        this.remoteId = remoteId;
        this.remoteIdMigrated = null;
        this.version = version;
        this.data = data;
    }

    public SyncRecord(SynchronizableEntity entity) {
        this.type = entity.getRecordType();
        this.status = entity.syncStatus;
        this.localId = entity.getId();
        this.remoteId = entity.remoteId;
        this.remoteIdMigrated = null;
        this.version = entity.version;
        // The entity's own JSON object, which is written as nested JSON rather than as a quoted
        // string.
        this.data = entity.toJsonObject();
    }

    public static class DataAdapter extends TypeAdapter {
        /**
         * Gson instance reused across reads but held weakly, so it is rebuilt after garbage
         * collection.
         */
        private static WeakReference<Gson> GSON;

        protected DataAdapter() {
            super();
        }

        @Override
        public void write(JsonWriter out, Object value) throws IOException {
            if (value instanceof String) {
                out.value((String) value);
            } else if (value instanceof JsonObject) {
                // Writes the object's text as raw JSON, so it appears nested rather than as an
                // escaped string.
                out.jsonValue(value.toString());
            } else {
                out.nullValue();
            }
        }

        @Override
        public Object read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.STRING) {
                return in.nextString();
            } else if (in.peek() == JsonToken.BEGIN_OBJECT) {
                // Reuses the cached Gson if it is still reachable; otherwise it builds a new one
                // and caches it.
                Gson gson = GSON == null ? null : GSON.get();
                if (gson == null) {
                    gson = new Gson();
                    GSON = new WeakReference<>(gson);
                }
                return gson.fromJson(in, JsonObject.class);
            } else if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            } else {
                // Numbers, booleans and arrays are consumed and dropped, which leaves the reader
                // after the value with data set to null.
                in.skipValue();
                return null;
            }
        }

    }

}
