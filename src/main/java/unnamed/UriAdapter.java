/*
 * A Gson adapter that writes a Uri as its toString text and rebuilds it with Uri.parse, so the
 * value round-trips through JSON as a plain string.
 */
package unnamed;

import android.net.Uri;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * Keeps a Uri in JSON as its string.
 */
public class UriAdapter implements JsonSerializer<Uri>, JsonDeserializer<Uri> {
    @Override
    public JsonElement serialize(Uri src, Type type, JsonSerializationContext context) {
        return new JsonPrimitive(src.toString());
    }

    @Override
    public Uri deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
        // Uri.parse does not validate, so any string yields a Uri.
        return Uri.parse(json.getAsString());
    }
}
