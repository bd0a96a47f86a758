/*
 * Makes the one-meditator screen's pager rebuild its pages whenever the observable meditators list
 * reports a change.
 */
package unnamed;

import androidx.viewpager.widget.ViewPager;

import co.welvotro.timer2.backend.models.medfriends.Meditator;
import co.welvotro.timer2.timer.ui.post_meditation.MeditatingFriendActivity;

import com.dortevik.zentimerlite2.R;

/** Shows the meditators list's changes in the pager of the one-meditator screen. */
public class MeditatorListChangeListener implements ItemListCallback<ObservableItemList<Meditator>> {
    private final MeditatingFriendActivity activity;

    public MeditatorListChangeListener(MeditatingFriendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(ObservableItemList<Meditator> list) {
        // The pager is looked up on each change rather than kept in a field, and a pager that has
        // no adapter yet is skipped.
        ViewPager pager = activity.container.findViewById(R.id.view_pager);
        if (pager.getAdapter() != null) pager.getAdapter().notifyDataSetChanged();
    }
}
