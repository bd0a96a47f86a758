/*
 * Static view helpers: a downscaled blur for bitmaps, a status bar height lookup, checks on a
 * context and on a touch position, and reflection lookups of classes and fields that return null
 * instead of throwing when nothing is found.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import java.lang.reflect.Field;

/** View helpers of the meditating-friends screens. */
public class UiUtil {
    /** Scales the bitmap down by scale and box-blurs it over radius pixels. */
    public static Bitmap blur(Bitmap source, float scale, int radius) {
        if (source == null) return null;
        // Each side scales by scale and is kept at least 1 pixel. For example, a 200x100 source at
        // 0.25 becomes 50x25, and radius 8 becomes 2.
        int w = Math.max(1, Math.round(source.getWidth() * scale));
        int h = Math.max(1, Math.round(source.getHeight() * scale));
        Bitmap small = Bitmap.createScaledBitmap(source, w, h, true);
        int[] in = new int[w * h];
        int[] out = new int[w * h];
        small.getPixels(in, 0, w, 0, 0, w, h);
        int r = Math.max(1, Math.round(radius * scale));
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                // This averages along the row only. x+dx is clamped to the edges, so border pixels
                // repeat; with r=2 each output is the mean of 5 samples.
                for (int dx = -r; dx <= r; dx++) {
                    int c = in[y * w + Math.min(w - 1, Math.max(0, x + dx))];
                    // The unsigned >>> keeps alpha in 0..255; a signed shift would make it
                    // negative for opaque pixels.
                    a += c >>> 24; red += (c >> 16) & 0xff; g += (c >> 8) & 0xff; b += c & 0xff; n++;
                }
                out[y * w + x] = (a / n) << 24 | (red / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
        Bitmap blurred = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        blurred.setPixels(out, 0, w, 0, 0, w, h);
        return blurred;
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Returns 0 when the platform defines no such dimension.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** False for no context or a finishing activity. */
    public static boolean isValidContext(Context context) {
        return context != null && !(context instanceof Activity && ((Activity) context).isFinishing());
    }

    public static boolean isTouchInside(MotionEvent event, View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        Rect rect = new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
        // Raw event coordinates and getLocationOnScreen are both screen-relative, so the test
        // holds wherever the view sits in its parents.
        return rect.contains((int) event.getRawX(), (int) event.getRawY());
    }

    public static Class<?> findClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /** The named field of the object, declared in type or its superclasses; null when not found. */
    public static Object getFieldValue(Class<?> type, Object object, String name) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(object);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                // Stops the search here instead of trying the superclasses.
                return null;
            }
        }
        return null;
    }
}
