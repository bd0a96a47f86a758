package unnamed;

import co.welvotro.timer2.timer.ui.post_meditation.MeditatingFriendsActivity;

/** Lays the app bar out again (posted on the screen's handler). */
public class MeditatingFriendsLayoutRunnable implements Runnable {
    private final MeditatingFriendsActivity activity;

    public MeditatingFriendsLayoutRunnable(MeditatingFriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        MeditatingFriendsActivity.getAppBarLayout(activity).requestLayout();
    }
}
