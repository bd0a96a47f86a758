package unnamed;

import android.content.ContentResolver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.view.View;

import co.welvotro.android.InsightApplication;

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
        return InsightApplication.instance.getResources().getInteger(resId);
    }

    public static void setBackgroundRes(View view, int resId) {
        view.setBackgroundResource(resId);
    }

    /** Clears the canvas to transparent. */
    public static void clearCanvas(Canvas canvas) {
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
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
}
