package unnamed;

import co.welvotro.timer2.timer.ui.post_meditation.MeditatingFriendActivity;

/** Cancels a running load of more meditators, so a later one can start. */
public class LoadMoreCancelListener implements Cancellable {
    private final MeditatingFriendActivity activity;
    private final Cancellable request;

    public LoadMoreCancelListener(MeditatingFriendActivity activity, Cancellable request) {
        this.activity = activity;
        this.request = request;
    }

    @Override
    public void cancel() {
        request.cancel();
        activity.requesting = false;
    }
}
