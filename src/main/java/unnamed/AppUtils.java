package unnamed;

import android.content.ContentResolver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.view.View;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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

    /** The uri of a raw resource of this app, for a notification's sound. */
    public static android.net.Uri getRawResourceUri(android.content.Context context, int rawId) {
        return android.net.Uri.parse("android.resource://" + context.getPackageName() + "/" + rawId);
    }

    /** Copies the stream into the file and closes both; a copy that fails partway leaves no file; the file cannot be opened: FileNotFoundException. */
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
            file.delete();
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

    /** Whether the list is null or holds nothing. */
    public static boolean isEmpty(java.util.Collection<?> list) {
        return list == null || list.isEmpty();
    }

    /** A new instance made with the constructor of these parameter types; null if it fails. */
    public static <T> T newInstance(Class<T> cls, Class<?>[] types, Object[] args) {
        try {
            return cls.getConstructor(types).newInstance(args);
        } catch (ReflectiveOperationException e) {
            Logger2.log(e, "Cannot instantiate " + cls.getName());
            return null;
        }
    }

    /** The app's string, formatted with the arguments. */
    public static String getString(int resId, Object... args) {
        return InsightApplication.instance.getString(resId, args);
    }

    /** Whether a count takes the plural form. */
    public static boolean isPlural(int count) {
        return count != 1;
    }

    /** A random whole number from min to max, both included. */
    public static int randomInt(int min, int max) {
        return min + new java.util.Random().nextInt(Math.max(max - min, 0) + 1);
    }

    /** A number of seconds as hours, minutes and seconds. */
    public static final class TimeParts {
        public final int hours, minutes, seconds;

        TimeParts(long totalSeconds) {
            hours = (int) (totalSeconds / 3600);
            minutes = (int) (totalSeconds % 3600 / 60);
            seconds = (int) (totalSeconds % 60);
        }
    }

    /** The android.resource URI of a resource of the app. */
    public static Uri getUri(int resId) {
        return getResourceUri(resId);
    }

    public static int getColor(int resId) {
        return InsightApplication.getAppContext().getResources().getColor(resId);
    }

    public static float getDimension(int resId) {
        return InsightApplication.getAppContext().getResources().getDimension(resId);
    }

    /** Tints the view's background with the segment colour of a pool index (10: no pool colour). */
    public static void applyPoolColor(View view, int colorIndex) {
        final int[] colors = {co.welvotro.timer2.R.color.segment_pool_0, co.welvotro.timer2.R.color.segment_pool_1,
                co.welvotro.timer2.R.color.segment_pool_2, co.welvotro.timer2.R.color.segment_pool_3,
                co.welvotro.timer2.R.color.segment_pool_4, co.welvotro.timer2.R.color.segment_pool_5,
                co.welvotro.timer2.R.color.segment_pool_6, co.welvotro.timer2.R.color.segment_pool_7,
                co.welvotro.timer2.R.color.segment_pool_8, co.welvotro.timer2.R.color.segment_pool_9,
                co.welvotro.timer2.R.color.segment_pool_none};
        if (view.getBackground() == null || colorIndex < 0 || colorIndex >= colors.length) return;
        view.getBackground().mutate().setColorFilter(getColor(colors[colorIndex]), PorterDuff.Mode.SRC_ATOP);
    }

    public static TimeParts splitDuration(long totalSeconds) {
        return splitSeconds(totalSeconds);
    }

    /** "m:ss", or "h:mm:ss" from an hour on. */
    public static String formatDuration(long totalSeconds) {
        return formatSeconds(totalSeconds);
    }

    public static TimeParts splitSeconds(long totalSeconds) {
        return new TimeParts(totalSeconds);
    }

    /** "m:ss", or "h:mm:ss" from an hour on. */
    public static String formatSeconds(long totalSeconds) {
        TimeParts t = splitSeconds(totalSeconds);
        return t.hours > 0 ? String.format(java.util.Locale.ROOT, "%d:%02d:%02d", t.hours, t.minutes, t.seconds)
                : String.format(java.util.Locale.ROOT, "%d:%02d", t.minutes, t.seconds);
    }

    /** A duration as "1 h 5 min 30 s": hours and seconds shown when asked for and not zero. */
    public static String formatDuration(long totalSeconds, boolean showHours, boolean showSeconds) {
        TimeParts t = splitSeconds(totalSeconds);
        StringBuilder text = new StringBuilder();
        long minutes = showHours ? t.minutes : t.minutes + 60L * t.hours;
        if (showHours && t.hours > 0) text.append(t.hours).append(" h ");
        if (minutes > 0 || !showSeconds || t.seconds == 0) text.append(minutes).append(" min ");
        if (showSeconds && t.seconds > 0) text.append(t.seconds).append(" s");
        return text.toString().trim();
    }

    public static android.util.DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    private static android.os.Vibrator vibrator() {
        return (android.os.Vibrator) InsightApplication.instance.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public static boolean hasVibrator() {
        android.os.Vibrator vibrator = vibrator();
        return vibrator != null && vibrator.hasVibrator();
    }

    /** One half-second vibration, in place of a silent bell. */
    public static void vibrate() {
        if (hasVibrator()) vibrator().vibrate(500);
    }

    /** Whether a new bell vibrates rather than rings: the phone is set to vibrate. */
    public static boolean useVibrationByDefault() {
        android.media.AudioManager audio = (android.media.AudioManager) InsightApplication.instance.getSystemService(Context.AUDIO_SERVICE);
        return audio != null && audio.getRingerMode() == android.media.AudioManager.RINGER_MODE_VIBRATE;
    }

    /** The view as drawn now; null before it has a size. */
    public static android.graphics.Bitmap captureView(View view) {
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) return null;
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(view.getWidth(), view.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** A blurred copy: shrunk by the radius and stretched back with filtering. */
    public static android.graphics.Bitmap blurBitmap(android.graphics.Bitmap source, float radius) {
        if (source == null) return null;
        int w = Math.max(1, (int) (source.getWidth() / radius)), h = Math.max(1, (int) (source.getHeight() / radius));
        android.graphics.Bitmap small = android.graphics.Bitmap.createScaledBitmap(source, w, h, true);
        return android.graphics.Bitmap.createScaledBitmap(small, source.getWidth(), source.getHeight(), true);
    }

    public static void applyBlurFlags(android.view.Window window) {
        window.addFlags(android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    public static void clearBlurFlags(android.view.Window window) {
        window.clearFlags(android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    public static void hideKeyboard(View view) {
        android.view.inputmethod.InputMethodManager input = (android.view.inputmethod.InputMethodManager)
                view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (input != null) input.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** Hides the keyboard from the window's focused view. */
    public static void hideKeyboard(android.view.Window window) {
        View focus = window.getCurrentFocus();
        hideKeyboard(focus != null ? focus : window.getDecorView());
    }

    /** Focuses the view and shows the keyboard for it. */
    public static void showKeyboard(View view) {
        view.requestFocus();
        android.view.inputmethod.InputMethodManager input = (android.view.inputmethod.InputMethodManager)
                view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (input != null) input.showSoftInput(view, android.view.inputmethod.InputMethodManager.SHOW_IMPLICIT);
    }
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
