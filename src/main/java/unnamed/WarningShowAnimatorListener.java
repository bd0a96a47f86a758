/*
 * An animator listener that makes the welcome screen's warning view visible when its animation
 * begins.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import co.welvotro.ui.ActivityWelcome;

/** Makes the welcome screen's warning visible as it slides in. */
public final class WarningShowAnimatorListener extends AnimatorListenerAdapter {
    private final ActivityWelcome welcome;

    public WarningShowAnimatorListener(ActivityWelcome welcome) {
        this.welcome = welcome;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // Set at the start rather than the end, so the view is on screen while it slides in;
        // WarningHideAnimatorListener hides it at the end.
        ActivityWelcome.getWarningView(welcome).setVisibility(View.VISIBLE);
    }
}
