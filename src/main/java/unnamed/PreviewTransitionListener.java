/*
 * Finishes a preview's show or hide animation. It stores the new open state in
 * MeditatorDetailState, then marks the detail visible on the activity or clears its preview, and
 * last runs the optional callback.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import co.welvotro.timer2.timer.ui.post_meditation.MeditatingFriendsActivity;

/** Ends a preview's move: shown, the preview takes the touches; hidden, the screen is restored. */
public class PreviewTransitionListener extends AnimatorListenerAdapter {
    private final MeditatingFriendsActivity activity;
    private final boolean show;
    private final Runnable runnable;

    public PreviewTransitionListener(MeditatingFriendsActivity activity, boolean show, Runnable runnable) {
        this.activity = activity;
        this.show = show;
        this.runnable = runnable;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Written first, so the flag already holds the end state when the callback runs.
        MeditatorDetailState.open = show;
        if (show) {
            MeditatingFriendsActivity.setDetailVisible(activity, true);
        } else {
            activity.clearPreview();
        }
        if (runnable != null) runnable.run();
    }
}
