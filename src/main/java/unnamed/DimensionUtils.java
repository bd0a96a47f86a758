/*
 * Static helpers for dp-to-pixel conversion, rounded backgrounds, drawable and progress tinting,
 * hiding the keyboard and system UI flags.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

public final class DimensionUtils {
    private DimensionUtils() {
    }

    /**
     * The cast truncates instead of rounding: at density 1.5, 3.5dp gives 5.25 and returns 5.
     * toPixels rounds, but takes whole dp only.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * The radius is in pixels and applies to all four corners; there is a fill and no stroke.
     */
    public static GradientDrawable roundedBackground(int color, int radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        return drawable;
    }

    /** A copy of the drawable in one colour. */
    public static android.graphics.drawable.Drawable tint(android.graphics.drawable.Drawable drawable, int color) {
        // mutate keeps the tint from reaching other drawables that share this one's state. The
        // wrapped drawable, which may be a different object, must be the one used.
        android.graphics.drawable.Drawable tinted = androidx.core.graphics.drawable.DrawableCompat.wrap(drawable.mutate());
        androidx.core.graphics.drawable.DrawableCompat.setTint(tinted, color);
        return tinted;
    }

    public static void tintProgressBar(int color, ProgressBar progressBar) {
        // Only the indeterminate look is tinted; a determinate bar keeps its colours.
        progressBar.setIndeterminateTintList(ColorStateList.valueOf(color));
    }

    public static void hideKeyboard(Context context) {
        // Any other context, such as an application context, does nothing.
        if (!(context instanceof AppCompatActivity)) {
            return;
        }
        View focus = ((AppCompatActivity) context).getCurrentFocus();
        if (focus != null) {
            // Hides the keyboard for the focused view's window; with no focused view, nothing
            // happens.
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /** A focused window draws its content behind the status bar (the welcome screen's full-bleed look). */
    public static void onWindowFocusChanged(boolean hasFocus, android.view.Window window) {
        if (hasFocus && window != null) {
            // Replaces every other visibility flag rather than adding to them, and only when focus
            // is gained; losing focus leaves the flags as they were.
            window.getDecorView().setSystemUiVisibility(android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    /** Density-independent pixels as pixels of the device's screen. */
    public static int toPixels(int dp) {
        // Uses the system's display metrics rather than a context's, and rounds: at density 2.75,
        // 3dp gives 8.25 and returns 8.
        return Math.round(dp * android.content.res.Resources.getSystem().getDisplayMetrics().density);
    }

    /** Tints the drawable. */
    public static void setTint(android.graphics.drawable.Drawable drawable, int color) {
        if (drawable != null) androidx.core.graphics.drawable.DrawableCompat.setTint(drawable.mutate(), color);
    }

    /** Full screen: the system bars hide until the user swipes them in. */
    public static void hideSystemUi(android.view.Window window) {
        // Replaces all earlier flags. With sticky immersive mode, bars swiped in hide again by
        // themselves.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }
}
