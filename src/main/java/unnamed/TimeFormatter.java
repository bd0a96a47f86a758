package unnamed;

import android.content.Context;
import android.content.ContextWrapper;
import android.app.Activity;
import android.util.TypedValue;

public final class TimeFormatter {
    private TimeFormatter() {
    }

    public static float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /** The time now, in seconds, as the web pages' request stamp. */
    public static String getTimestamp(Context context) {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    public static Context unwrap(Context context) {
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context;
    }

    /** Whether the touch falls on the view, as it stands on the screen. (part: ui) */
    public static boolean isInside(android.view.MotionEvent event, android.view.View view) {
        if (view == null) return false;
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        float x = event.getRawX();
        float y = event.getRawY();
        return x >= location[0] && x < location[0] + view.getWidth() && y >= location[1] && y < location[1] + view.getHeight();
    }
}
