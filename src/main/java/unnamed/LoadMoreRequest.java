package unnamed;

import co.welvotro.timer2.backend.models.medfriends.MeditatingFriendsRequest;
import co.welvotro.timer2.backend.models.medfriends.MeditatingFriendsResponse;
import co.welvotro.timer2.backend.models.medfriends.Meditator;
import co.welvotro.timer2.timer.ui.post_meditation.MeditatingFriendActivity;

/** The next page of meditators: joins the shown list; the screen may ask again afterwards. */
public class LoadMoreRequest extends ApiTask<MeditatingFriendsRequest, MeditatingFriendsResponse> {
    private final MeditatingFriendActivity activity;

    public LoadMoreRequest(MeditatingFriendActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onResult(MeditatingFriendsResponse result) {
        activity.requesting = false;
        // An empty or failed page still tells the pager, which then drops its loading page.
        boolean hasPage = result != null && result.data != null && result.data.meditators != null;
        activity.meditators.addAll(hasPage ? result.data.meditators : java.util.Collections.<Meditator>emptyList());
    }
}
