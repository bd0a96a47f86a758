package unnamed;

import android.content.res.Resources;

/** The screen's density. */
public final class DensityUtils {
    private DensityUtils() {
    }

    /** part: pages: dp in pixels on this screen. */
    public static int dpToPx(int dp) {
        return Math.round(dp * getDensity());
    }

    public static float getDensity() {
        return Resources.getSystem().getDisplayMetrics().density;
    }
}
