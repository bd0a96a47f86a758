/*
 * Passes window insets to the view's own dispatch and returns the insets the view gives back.
 */
package unnamed;

import android.view.View;
import android.view.WindowInsets;

public abstract class WindowInsetsDispatcher {
    public static WindowInsets applyWindowInsets(View view, WindowInsets insets) {
        int marker = InsetsSupport.initMarker;
        return view.dispatchApplyWindowInsets(insets);
    }
}
