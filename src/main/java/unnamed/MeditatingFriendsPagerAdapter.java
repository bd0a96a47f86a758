/*
 * Builds one list page per meditator kind. ALL always comes first, then NEAR if the reply says the
 * user is located, then GROUPS if the user is in a group, so there are one to three pages. Every
 * page is a MeditatorListFragment given the same start time and duration. Titles are picked from
 * the same kind list, so tabs and pages stay in step.
 */
package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import co.welvotro.timer2.backend.models.medfriends.MeditatingFriendsRequestType;
import co.welvotro.timer2.backend.models.medfriends.MeditatingFriendsResponse;

import com.dortevik.zentimerlite2.R;

import java.util.ArrayList;
import java.util.List;

/** The list screen's pages: all meditators, then nearby and groups when the server has them. */
public class MeditatingFriendsPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Filled only in the constructor, and its order sets page positions. For example, a located
     * user in no group gets [ALL, NEAR], so the count is 2.
     */
    private final List<MeditatingFriendsRequestType> types = new ArrayList<>();
    private final long startTime;
    private final int duration;

    public MeditatingFriendsPagerAdapter(FragmentManager fm, long startTime, int duration, MeditatingFriendsResponse.Response data) {
        // Only the fragment of the page shown is resumed; the others stay started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.startTime = startTime;
        this.duration = duration;
        types.add(MeditatingFriendsRequestType.ALL);
        if (data.isLocated) types.add(MeditatingFriendsRequestType.NEAR);
        if (data.isInGroup) types.add(MeditatingFriendsRequestType.GROUPS);
    }

    @Override
    public Fragment getItem(int position) {
        // Each call makes a new fragment for the position's kind.
        return MeditatorListFragment.newInstance(types.get(position), startTime, duration);
    }

    @Override
    public int getCount() {
        return types.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (types.get(position)) {
            case NEAR:
                return MeditatorListFragment.title(R.string.meditating_friends_near);
            case GROUPS:
                return MeditatorListFragment.title(R.string.meditating_friends_groups);
            // ALL lands here, as would any kind not named above.
            default:
                return MeditatorListFragment.title(R.string.meditating_friends_all);
        }
    }
}
