/*
 * Hands the reply of a meditating-friends request to the activity it was built with, through the
 * activity's static onMeditatorsLoaded.
 */
package unnamed;

import co.welvotro.timer2.backend.models.medfriends.MeditatingFriendsRequest;
import co.welvotro.timer2.backend.models.medfriends.MeditatingFriendsResponse;
import co.welvotro.timer2.timer.ui.post_meditation.MeditatingFriendsActivity;

/** The list screen's fetch: its reply (null when it failed) goes to onMeditatorsLoaded. */
public class MeditatingFriendsFetchTask extends ApiTask<MeditatingFriendsRequest, MeditatingFriendsResponse> {
    private final MeditatingFriendsActivity activity;

    public MeditatingFriendsFetchTask(MeditatingFriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onResult(MeditatingFriendsResponse result) {
        // Passed on unchecked, null included, so onMeditatorsLoaded has to handle a null reply.
        MeditatingFriendsActivity.onMeditatorsLoaded(activity, result);
    }
}
