/*
 * Starts paging in the meditator pager when the user reaches its end.
 */
package unnamed;

import androidx.viewpager.widget.ViewPager;

import co.welvotro.timer2.timer.ui.post_meditation.MeditatingFriendActivity;

/** On the last loaded meditator's page, asks for more. */
public class MeditatorPageListener extends ViewPager.SimpleOnPageChangeListener {
    private final MeditatingFriendActivity activity;

    public MeditatorPageListener(MeditatingFriendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        // With 5 meditators, selecting page 4 or the loading page 5 calls loadMore. The isEmpty
        // check stops an empty list, whose size-1 is -1, from requesting on page 0.
        if (position >= activity.meditators.size() - 1 && !activity.meditators.isEmpty()) activity.loadMore();
    }
}
