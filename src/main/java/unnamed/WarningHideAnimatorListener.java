package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import co.welvotro.ui.ActivityWelcome;

/** Makes the welcome screen's warning invisible (still laid out) once it has slid away. */
public final class WarningHideAnimatorListener extends AnimatorListenerAdapter {
    private final ActivityWelcome welcome;

    public WarningHideAnimatorListener(ActivityWelcome welcome) {
        this.welcome = welcome;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        ActivityWelcome.getWarningView(welcome).setVisibility(View.INVISIBLE);
    }
}
