package unnamed;

import android.content.res.Resources;

/** The screen's density. */
public final class DensityUtils {
    private DensityUtils() {
    }

    /** Dp in pixels on this screen. */
    public static int dpToPx(int dp) {
        return Math.round(dp * getDensity());
    }

    public static float getDensity() {
        return Resources.getSystem().getDisplayMetrics().density;
    }

    /** Whether the app shows its dark theme (night mode set for the app). */
    public static boolean isDarkMode() {
        return androidx.appcompat.app.AppCompatDelegate.getDefaultNightMode() == androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_YES;
    }
}
