/*
 * Wraps the app-private SharedPreferences file ZenTimerPrefs with string and boolean reads and
 * writes. Each write opens its own editor and calls apply, which updates the in-memory values at
 * once and writes to disk in the background, so the caller does not wait and gets no result back.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The timer's preferences, ZenTimerPrefs, where the sync token sk_token is kept.
 */
public class PreferenceStore {
    private final SharedPreferences preferences;

    public PreferenceStore(Context context) {
        preferences = context.getSharedPreferences("ZenTimerPrefs", Context.MODE_PRIVATE);
    }

    public final String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public final void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public final void remove(String key) {
        preferences.edit().remove(key).apply();
    }

    public final void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public final boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }
}
