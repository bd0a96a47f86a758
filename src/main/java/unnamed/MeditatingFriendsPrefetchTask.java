/*
 * Runs a meditating-friends request apart from the list screen. When the reply holds meditators,
 * it adds them to the activity's static ALL list; a failed or empty reply is dropped. The context
 * given is not kept.
 */
package unnamed;

import android.content.Context;

import co.welvotro.timer2.backend.models.medfriends.MeditatingFriendsRequest;
import co.welvotro.timer2.backend.models.medfriends.MeditatingFriendsRequestType;
import co.welvotro.timer2.backend.models.medfriends.MeditatingFriendsResponse;
import co.welvotro.timer2.timer.ui.post_meditation.MeditatingFriendsActivity;

/** A fetch started from another screen: the meditators it brings join the ALL list. */
public class MeditatingFriendsPrefetchTask extends ApiTask<MeditatingFriendsRequest, MeditatingFriendsResponse> {
    public MeditatingFriendsPrefetchTask(Context context) {
    }

    @Override
    protected void onResult(MeditatingFriendsResponse result) {
        // The reply, its data and its meditators can each be null, and any missing level means
        // nothing is added.
        if (result != null && result.data != null && result.data.meditators != null) {
            MeditatingFriendsActivity.addMeditators(result.data.meditators, MeditatingFriendsRequestType.ALL);
        }
    }
}
