/*
 * Runs as a global layout listener and waits for the first layout pass in which the content view
 * has a positive height. It then writes that height to private shared preferences under the key
 * BaseActivity defines, so later screens can read it.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewTreeObserver;

import com.dortevik.zentimerlite2.BaseActivity;

/** Saves the content view's height once it is laid out (ZenTimerPrefs), then removes itself. */
public final class ContentHeightListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final Context context;
    private final View contentView;

    public ContentHeightListener(Context context, View contentView) {
        this.context = context;
        this.contentView = contentView;
    }

    @Override
    public void onGlobalLayout() {
        int height = contentView.getHeight();
        // Passes that run before the view is measured report 0. Returning early keeps the listener
        // attached until a real height arrives.
        if (height <= 0) return;
        contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        context.getSharedPreferences("ZenTimerPrefs", Context.MODE_PRIVATE).edit()
                .putInt(BaseActivity.PREF_CONTENT_HEIGHT, height).apply();
    }
}
