package unnamed;

import co.welvotro.timer2.timer.ui.post_meditation.MeditatingFriendsActivity;
import co.welvotro.timer2.utils.TrackingAppBarLayout;

/** Settles the app bar after a gesture: open when less than half collapsed, else collapsed. */
public class MeditatingFriendsSettleRunnable implements Runnable {
    private final MeditatingFriendsActivity activity;

    public MeditatingFriendsSettleRunnable(MeditatingFriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        TrackingAppBarLayout appBar = MeditatingFriendsActivity.getAppBarLayout(activity);
        int range = appBar.getTotalScrollRange();
        if (range > 0) appBar.setExpanded(Math.abs(appBar.getVerticalOffset()) < range / 2, true);
    }
}
