package unnamed;

import android.content.Context;

public final class DeviceUtils {
    private DeviceUtils() {
    }

    /** A device the system itself calls low on memory (ActivityManager.isLowRamDevice). */
    public static boolean isLowEndDevice(Context context) {
        android.app.ActivityManager manager = (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return manager != null && manager.isLowRamDevice();
    }

    public static boolean isTablet(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /** A context that can no longer show pictures: an activity finishing or destroyed. */
    public static boolean isContextInvalid(Context context) {
        if (!(context instanceof android.app.Activity)) return false;
        android.app.Activity activity = (android.app.Activity) context;
        return activity.isFinishing() || activity.isDestroyed();
    }
}
