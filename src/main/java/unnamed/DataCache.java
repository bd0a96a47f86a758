package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * Values kept for a while under a key (the add-session screen's last input): each with the time it
 * expires, in memory and, when asked, in the app's preferences so it outlives the process.
 */
public final class DataCache {
    private static DataCache instance;
    private final SharedPreferences preferences;
    private final Gson gson = new Gson();
    private final java.util.Map<String, JsonObject> memory = new java.util.HashMap<>();

    private DataCache(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("data_cache", Context.MODE_PRIVATE);
    }

    public static synchronized DataCache getInstance(Context context) {
        if (instance == null) instance = new DataCache(context);
        return instance;
    }

    /** Keeps the value for ttlMillis; persist keeps it in the preferences too. */
    public synchronized void put(String key, Object value, long ttlMillis, Boolean persist) {
        JsonObject entry = new JsonObject();
        entry.add("value", gson.toJsonTree(value));
        entry.addProperty("expires", System.currentTimeMillis() + ttlMillis);
        memory.put(key, entry);
        if (Boolean.TRUE.equals(persist)) preferences.edit().putString(key, entry.toString()).apply();
    }

    /** The value under key as type, or null when none or expired. */
    public synchronized <T> T get(String key, Class<T> type) {
        JsonObject entry = memory.get(key);
        if (entry == null) {
            String stored = preferences.getString(key, null);
            if (stored == null) return null;
            entry = gson.fromJson(stored, JsonObject.class);
        }
        if (entry.get("expires").getAsLong() < System.currentTimeMillis()) {
            remove(key);
            return null;
        }
        return gson.fromJson(entry.get("value"), type);
    }

    public synchronized void remove(String key) {
        memory.remove(key);
        preferences.edit().remove(key).apply();
    }
}
