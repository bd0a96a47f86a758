/*
 * Record kinds paired with short wire codes. The Gson adapter writes each constant as its code and
 * reads codes back, yielding null for unknown or non-string values.
 */
package co.welvotro.timer2.backend.sync;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

@JsonAdapter(SyncRecordType.Adapter.class)
public enum SyncRecordType {
    LOG_RECORD("lr"), SESSION("s"), JOURNAL("j"), PRESET("p");

    private final String type;

    SyncRecordType(String type) {
        this.type = type;
    }

    /**
     * Matches the exact code: "p" gives PRESET, while null or an unknown code such as "x" gives
     * null. SyncStatus.parse differs here, because it falls back to NONE.
     */
    public static SyncRecordType parse(String type) {
        if (type == null) {
            return null;
        }
        SyncRecordType[] values = values();
        for (SyncRecordType atype : values) {
            if (type.equals(atype.type)) {
                return atype;
            }
        }
        return null;
    }

    @Override
    public final String toString() {
        return type;
    }

    public static class Adapter extends TypeAdapter {

        @Override
        public void write(JsonWriter out, Object value) throws IOException {
            SyncRecordType type = (SyncRecordType) value;
            out.value(type == null ? null : type.toString());
        }

        @Override
        public Object read(JsonReader in) throws IOException {
            return readType(in);
        }

        private static SyncRecordType readType(JsonReader in) throws IOException {
            try {
                // nextString throws IllegalStateException on a JSON null, object or array token,
                // and the adapter maps that to null.
                String typeString = in.nextString();
                return SyncRecordType.parse(typeString);
            } catch (IllegalStateException e) {
                return null;
            } catch (NullPointerException e) {
                return null;
            }
        }

    }
}
