package unnamed;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches the root view's layouts and reports the soft keyboard showing (the visible frame shrank
 * by more than a quarter of the root's height) or hiding. It registers itself on creation.
 */
public abstract class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final View rootView;
    private boolean shown;

    public KeyboardLayoutListener(View rootView, Activity activity) {
        this.rootView = rootView;
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        rootView.getWindowVisibleDisplayFrame(visible);
        int height = rootView.getRootView().getHeight();
        int keyboardHeight = height - visible.bottom;
        if (keyboardHeight > height / 4) {
            shown = true;
            onKeyboardShown(keyboardHeight);
        } else if (shown) {
            shown = false;
            onKeyboardHidden();
        }
    }

    public abstract void onKeyboardShown(int keyboardHeight);

    public abstract void onKeyboardHidden();
}
