package unnamed;

import android.content.res.Resources;

/** The screen's density. */
public final class DensityUtils {
    private DensityUtils() {
    }

    public static float getDensity() {
        return Resources.getSystem().getDisplayMetrics().density;
    }

    /** dp in pixels of the screen (part: misc). */
    public static int dpToPx(int dp) {
        return Math.round(dp * getDensity());
    }
}
