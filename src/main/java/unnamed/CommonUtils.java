/*
 * Static helper for touch handling. isTouchInside compares a touch's raw screen position with the
 * visible part of a view on screen, and a null view counts as outside.
 */
package unnamed;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

public final class CommonUtils {
    private CommonUtils() {
    }

    /** Whether the touch falls inside the view, on screen. */
    public static boolean isTouchInside(MotionEvent event, View view) {
        if (view == null) return false;
        Rect bounds = new Rect();
        view.getGlobalVisibleRect(bounds);
        return bounds.contains((int) event.getRawX(), (int) event.getRawY());
    }
}
