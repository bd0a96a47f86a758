package unnamed;

import android.content.ContentResolver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.view.View;

import co.welvotro.android.InsightApplication;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;

import co.welvotro.android.InsightApplication;
import co.welvotro.timer2.LauncherActivity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Small helpers of the old timer.
 */
public final class AppUtils {
    private AppUtils() {
    }

    /** The text with its first letter in upper case; null and "" stay as they are. */
    public static String capitalize(String text) {
        if (text == null || text.isEmpty()) return text;
        return Character.toUpperCase(text.charAt(0)) + text.substring(1);
    }

    /** A new instance through the class's no-argument constructor; null if it cannot be made. */
    public static <T> T newInstance(Class<T> cls) {
        try {
            return cls.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    /** The string under key; null when the key is missing or null. */
    public static String optString(JsonObject json, String key) {
        JsonElement value = json.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    /** The android.resource URI of a resource of the app; null for 0 (no resource). */
    public static Uri getResourceUri(int resId) {
        if (resId == 0) return null;
        return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://"
                + InsightApplication.instance.getPackageName() + "/" + resId);
    }

    public static int getResourceInteger(int resId) {
        return InsightApplication.getAppContext().getResources().getInteger(resId);
    }

    public static void setBackgroundRes(View view, int resId) {
        view.setBackgroundResource(resId);
    }

    /** Clears the canvas to transparent. */
    public static void clearCanvas(Canvas canvas) {
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
    }

    public static float dpToPx(float dp) {
        return dp * InsightApplication.instance.getResources().getDisplayMetrics().density;
    }

    /** The uri of a raw resource of this app, for a notification's sound. (part: ui) */
    public static android.net.Uri getRawResourceUri(android.content.Context context, int rawId) {
        return android.net.Uri.parse("android.resource://" + context.getPackageName() + "/" + rawId);
    }

    /** Copies the stream into the file and closes both; the file cannot be opened: FileNotFoundException. (part: ui) */
    public static void copyStreamToFile(java.io.InputStream in, java.io.File file) throws java.io.FileNotFoundException {
        try (java.io.InputStream input = in; java.io.OutputStream out = new java.io.FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = input.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (java.io.FileNotFoundException e) {
            throw e;
        } catch (java.io.IOException e) {
            android.util.Log.w("AppUtils", "Could not copy to " + file, e);
        }
    }

    /** A G2 screen left in the background longer than this starts the app over at its launcher. */
    public static final long INACTIVITY_TIMEOUT_MS = 30 * 60 * 1000L;
    private static final String PREF_PAUSE_TIME = "pause_time";

    /** Remembers when a G2 screen went to the background (BaseActivity.onPause). */
    public static void recordPauseTime(Context context, long time) {
        prefs(context).edit().putLong(PREF_PAUSE_TIME, time).apply();
    }

    /**
     * On a G2 screen's resume: after more than {@link #INACTIVITY_TIMEOUT_MS} in the background the
     * app starts over at LauncherActivity (the task is cleared).
     */
    public static void checkTimeout(Context context) {
        SharedPreferences prefs = prefs(context);
        long pausedAt = prefs.getLong(PREF_PAUSE_TIME, 0);
        if (pausedAt <= 0 || System.currentTimeMillis() - pausedAt <= INACTIVITY_TIMEOUT_MS) return;
        prefs.edit().remove(PREF_PAUSE_TIME).apply();
        Intent intent = new Intent(context, LauncherActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /** True when the device has a connected network. */
    public static boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) InsightApplication.appContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** True when some activity on the device can take the intent. */
    public static boolean isIntentProcessable(Context context, Intent intent) {
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    /** Opens the system's settings page of this app (to grant a refused permission). */
    public static void openAppSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(InsightApplication.getPreferencesName(), Context.MODE_PRIVATE);
    }

    // part: later (ImageEditorActivity)
    /** The largest power-of-two reduction that keeps the decoded image at least reqWidth by reqHeight. */
    public static int calculateInSampleSize(android.graphics.BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int sample = 1;
        while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) sample *= 2;
        return sample;
    }

    /** The app's string resId formatted with args. */
    public static String formatResource(int resId, Object[] args) {
        return InsightApplication.getAppContext().getString(resId, args);
    }

    /** Writes bytes to the app's cache file of that name; false when it cannot be written. */
    public static Boolean writeCacheFile(String name, byte[] bytes) {
        java.io.File file = new java.io.File(InsightApplication.getAppContext().getCacheDir(), name);
        try (java.io.OutputStream out = new java.io.FileOutputStream(file)) {
            out.write(bytes);
            return true;
        } catch (java.io.IOException e) {
            android.util.Log.w("AppUtils", "Could not write " + file, e);
            return false;
        }
    }
}
