/*
 * Maps meditation-experience answers to JSON numbers and back, using NONE wherever no valid value
 * can be read. The number is the declaration position, so reordering or inserting constants
 * changes what is sent. The adapter never uses the labels.
 */
package co.welvotro.timer2.backend.models;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Meditation experience, serialized in JSON by its ordinal.
 */
@JsonAdapter(Experience.Adapter.class) public enum Experience {
    DIFFERENT("NOT_MEDITATE"),
    NONE("NONE"),
    TWO_TO_TWELVE("2_12"),
    MORE_THAN_12("12_MORE"),
    TEACHER("TEACHER");

    private static final Experience DEFAULT = NONE;
    private final String label;

    Experience(String label) { this.label = label; }

    public static Experience parse(final int ordinal) {
        // Out-of-range numbers fall back, so -1 and 5 both give NONE while 2 gives TWO_TO_TWELVE.
        if (ordinal < 0 || ordinal >= Experience.values().length) return DEFAULT;
        return Experience.values()[ordinal];
    }

    public final String getLabel() {
        return label;
    }

    public static class Adapter extends TypeAdapter<Experience> {
        protected Adapter() {}

        @Override public void write(JsonWriter out, Experience value) throws IOException {
            if (value == null) {
                // Null is written as JSON null, and reading it back gives NONE rather than null.
                out.nullValue();
            } else {
                out.value(value.ordinal());
            }
        }

        @Override public Experience read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NUMBER) {
                return Experience.parse(in.nextInt());
            } else if (in.peek() == JsonToken.NULL) {
                in.nextNull();
            }
            // A string or any other token also ends here and gives NONE.
            return DEFAULT;
        }
    }
}
