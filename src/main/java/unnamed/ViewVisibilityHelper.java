package unnamed;

import android.view.View;

/** Shows or hides a view (View.VISIBLE, INVISIBLE or GONE). */
public final class ViewVisibilityHelper {
    private ViewVisibilityHelper() {
    }

    public static void setVisibility(View view, int visibility) {
        if (view != null && view.getVisibility() != visibility) view.setVisibility(visibility);
    }
}
