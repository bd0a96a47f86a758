/*
 * Once the progress cover's fade-out animation ends, this listener sets the activity's progress
 * container to GONE, so the container takes no layout space and gets no touches.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import co.welvotro.timer2.timer.ui.post_meditation.MeditatingFriendsActivity;

/** Once the progress cover has faded out, it leaves the screen. */
public class ProgressHideListener extends AnimatorListenerAdapter {
    private final MeditatingFriendsActivity activity;

    public ProgressHideListener(MeditatingFriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Detached first so the listener acts only once per animator.
        animation.removeListener(this);
        MeditatingFriendsActivity.getProgressContainer(activity).setVisibility(View.GONE);
    }
}
