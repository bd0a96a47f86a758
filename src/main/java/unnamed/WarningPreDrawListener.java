package unnamed;

import android.view.ViewTreeObserver;

import co.welvotro.ui.ActivityWelcome;

/** Once the welcome screen's warning is measured, hides it (at once when asked) and removes itself. */
public final class WarningPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    private final ActivityWelcome welcome;
    private final boolean immediately;

    public WarningPreDrawListener(ActivityWelcome welcome, boolean immediately) {
        this.welcome = welcome;
        this.immediately = immediately;
    }

    @Override
    public boolean onPreDraw() {
        ActivityWelcome.clearPreDrawListener(welcome);
        ActivityWelcome.setWarningShown(welcome, false, immediately);
        return true;
    }
}
