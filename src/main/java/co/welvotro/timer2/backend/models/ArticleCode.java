/*
 * Enum of article codes that Gson reads and writes as their code strings rather than constant
 * names, using the nested adapter.
 */
package co.welvotro.timer2.backend.models;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Article code, serialized in JSON by its code name.
 */
@JsonAdapter(ArticleCode.Adapter.class) public enum ArticleCode {
    DEFAULT("default"),
    WELCOME_FROM_DELUXE("1.5-welcome");

    private final String name;

    ArticleCode(String name) { this.name = name; }

    /**
     * Matches the string against each constant in turn. Null input and unmatched strings both
     * return null instead of throwing.
     */
    public static ArticleCode parse(String value) {
        if (value == null) return null;
        for (ArticleCode o : ArticleCode.values()) {
            if (o.name.equals(value)) return o;
        }
        return null;  // Unknown code.
    }

    @Override public final String toString() { return name; }

    public static class Adapter extends TypeAdapter<ArticleCode> {
        protected Adapter() {}

        @Override public void write(JsonWriter out, ArticleCode value) throws IOException {
            // Writes the code string, so WELCOME_FROM_DELUXE becomes "1.5-welcome".
            out.value(value.toString());
        }

        @Override public ArticleCode read(JsonReader in) throws IOException {
            // Only a JSON string is parsed; a number, null or any other token gives null.
            return in.peek() != JsonToken.STRING ? null : ArticleCode.parse(in.nextString());
        }
    }
}
