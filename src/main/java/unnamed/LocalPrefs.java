package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import co.welvotro.android.users.User;

import com.google.gson.Gson;

/** The old app's local store: the session's auth token and the logged-in user. */
public class LocalPrefs {

    private static final String KEY_AUTH_TOKEN = "auth_token";
    private static final String KEY_USER = "logged_in_user";
    private static final String KEY_ACTIVITY_PRIVATE = "activity_private";

    private final SharedPreferences preferences;
    /** The old timer's prefs (ZenTimerPrefs), where its code reads the session's token and account. */
    private final PreferenceStore timerPrefs;
    private final Gson gson = new Gson();

    public LocalPrefs(Context context) {
        preferences = context.getSharedPreferences("insight_local_prefs", Context.MODE_PRIVATE);
        timerPrefs = new PreferenceStore(context);
    }

    public String getAuthToken() {
        return preferences.getString(KEY_AUTH_TOKEN, null);
    }

    public User getUser() {
        String json = preferences.getString(KEY_USER, null);
        return json == null ? null : gson.fromJson(json, User.class);
    }

    public void saveSession(String authToken, User user) {
        preferences.edit().putString(KEY_AUTH_TOKEN, authToken).putString(KEY_USER, gson.toJson(user)).apply();
        timerPrefs.putString("sk_token", authToken);
    }

    /** Keeps the session's account email where the old timer reads it (ZtUtil.getEmail: sk_email). */
    public void saveAccount(String email) {
        timerPrefs.putString("sk_email", email);
    }

    public void saveUser(User user) {
        preferences.edit().putString(KEY_USER, gson.toJson(user)).apply();
    }

    public boolean isActivityPrivate() {
        return preferences.getBoolean(KEY_ACTIVITY_PRIVATE, false);
    }

    public void setActivityPrivate(boolean activityPrivate) {
        preferences.edit().putBoolean(KEY_ACTIVITY_PRIVATE, activityPrivate).apply();
    }

    public int getExperienceLevel() {
        return preferences.getInt("experience_level", -1);
    }

    public void setExperienceLevel(int level) {
        preferences.edit().putInt("experience_level", level).apply();
    }

    public void clear() {
        preferences.edit().remove(KEY_AUTH_TOKEN).remove(KEY_USER).remove(KEY_ACTIVITY_PRIVATE).apply();
        timerPrefs.remove("sk_token");
        timerPrefs.remove("sk_email");
    }

    /** The key of the screen the app opens on, or null. */
    public String getOpeningScreenType() {
        return preferences.getString("opening_screen_type", null);
    }

    public void setOpeningScreenType(String key) {
        preferences.edit().putString("opening_screen_type", key).apply();
    }

    /** Whether the timer asks for a journal entry after a session. */
    public boolean isJournalPrompt() {
        return preferences.getBoolean("journal_prompt", false);
    }

    public void setJournalPrompt(boolean prompt) {
        preferences.edit().putBoolean("journal_prompt", prompt).apply();
    }

    /** The token of the guest account this device signed up, if any: a session with it is a guest's. */
    public String getGuestToken() {
        return preferences.getString("guest_token", null);
    }

    public void setGuestToken(String token) {
        preferences.edit().putString("guest_token", token).apply();
    }

    public boolean isNightMode() {
        return preferences.getBoolean("night_mode", false);
    }

    public void setNightMode(boolean nightMode) {
        preferences.edit().putBoolean("night_mode", nightMode).apply();
    }

    /** The shared link's influencer (as InfluencerSaver keeps it) and whether the user was premium then. */
    public void saveInfluencer(String shareObjectJson, boolean premium) {
        preferences.edit().putString("influencer", shareObjectJson).putBoolean("influencer_sent", false)
                .putBoolean("influencer_premium", premium).apply();
    }
}
