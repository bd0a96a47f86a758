/*
 * A static helper that asks the input method manager to hide the soft keyboard, using a window's
 * token.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

/** Hides the soft keyboard of a window. */
public final class KeyboardUtils {
    /**
     * The constructor is private, so the class is only used through its static method.
     */
    private KeyboardUtils() {
    }

    public static void hideKeyboard(Window window) {
        View view = window.getCurrentFocus();
        // With no focused view, the decor view's token is used, so the request still targets this
        // window.
        if (view == null) {
            view = window.getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) window.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService may return null, and then nothing is hidden.
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
