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
}
