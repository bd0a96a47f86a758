package unnamed;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * Keeps a value declared by its base type in JSON with its concrete class, so it reads back as
 * that class: {"class": name, "instance": value}.
 */
public class InstanceAdapter<T> implements JsonSerializer<T>, JsonDeserializer<T> {
    @Override
    public JsonElement serialize(T src, Type type, JsonSerializationContext context) {
        JsonObject json = new JsonObject();
        json.addProperty("class", src.getClass().getName());
        json.add("instance", context.serialize(src, src.getClass()));
        return json;
    }

    @Override
    public T deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
        JsonObject object = json.getAsJsonObject();
        try {
            return context.deserialize(object.get("instance"), Class.forName(object.get("class").getAsString()));
        } catch (ClassNotFoundException e) {
            throw new JsonParseException(e);
        }
    }
}
