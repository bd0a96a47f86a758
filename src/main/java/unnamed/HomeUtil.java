/*
 * Reads and writes the old home's keys in the private ZenTimerPrefs file. Each setter writes
 * through apply, so this process sees the value at once and it reaches disk later. The sign-in
 * check reads LocalPrefs instead.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

/** The old home's state kept across starts (ZenTimerPrefs): the last screen and page, and whether it is in the background. */
public final class HomeUtil {
    private HomeUtil() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("ZenTimerPrefs", Context.MODE_PRIVATE);
    }

    /** Whether a user is signed in (the session's token). */
    public static boolean isLoggedIn(Context context) {
        return new LocalPrefs(context).getAuthToken() != null;
    }

    public static HomeScreen getLastScreen(Context context) {
        // Both a missing name and one no longer in HomeScreen (valueOf throws) fall back to NOW.
        String name = prefs(context).getString("pk_last_screen", null);
        try {
            return name == null ? HomeScreen.NOW : HomeScreen.valueOf(name);
        } catch (IllegalArgumentException e) {
            return HomeScreen.NOW;
        }
    }

    public static void setLastScreen(Context context, HomeScreen screen) {
        prefs(context).edit().putString("pk_last_screen", screen.name()).apply();
    }

    public static String getLastUrl(Context context) {
        return prefs(context).getString("pk_last_url", null);
    }

    public static void setLastUrl(Context context, String url) {
        prefs(context).edit().putString("pk_last_url", url).apply();
    }

    public static void setInBackground(Context context, boolean inBackground) {
        prefs(context).edit().putBoolean("pk_in_background", inBackground).apply();
    }

    /** The urls without the null and empty ones. */
    public static String[] cleanUrls(String[] urls) {
        // A null array gives an empty one, and {"a", null, ""} gives {"a"}.
        List<String> clean = new ArrayList<>();
        if (urls != null) {
            for (String url : urls) {
                if (url != null && !url.isEmpty()) clean.add(url);
            }
        }
        return clean.toArray(new String[0]);
    }

    public static boolean isEmpty(String[] urls) {
        // Only null and zero length count as empty, so {""} has length 1 and is not empty here;
        // cleanUrls is what drops such entries.
        return urls == null || urls.length == 0;
    }
}
