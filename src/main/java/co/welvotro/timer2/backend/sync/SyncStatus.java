/*
 * Sync states paired with short wire codes. The Gson adapter writes each state as its code and
 * reads codes back.
 */
package co.welvotro.timer2.backend.sync;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

@JsonAdapter(SyncStatus.Adapter.class)
public enum SyncStatus {
    NONE("none"), DELETED("d"), SYNCED("synced"), BEHIND("yrb");

    private final String status;

    SyncStatus(String status) {
        this.status = status;
    }

    /**
     * Null or unknown codes fall back to NONE rather than null: "d" gives DELETED and "x" gives
     * NONE.
     */
    public static SyncStatus parse(String status) {
        if (status == null) {
            return NONE;
        }
        SyncStatus[] values = values();
        for (SyncStatus astatus : values) {
            if (status.equals(astatus.status)) {
                return astatus;
            }
        }
        return NONE;
    }

    @Override
    public final String toString() {
        return status;
    }

    public static class Adapter extends TypeAdapter {

        @Override
        public void write(JsonWriter out, Object value) throws IOException {
            SyncStatus status = (SyncStatus) value;
            out.value(status == null ? null : status.toString());

        }

        @Override
        public Object read(JsonReader in) throws IOException {
            return readStatus(in);
        }

        private static SyncStatus readStatus(JsonReader in) throws IOException {
            try {
                // A JSON null or another non-string token makes nextString throw, so the adapter
                // returns null there even though parse itself never returns null.
                String statusString = in.nextString();
                return SyncStatus.parse(statusString);
            } catch (IllegalStateException e) {
                return null;
            } catch (NullPointerException e) {
                return null;
            }
        }

    }
}
