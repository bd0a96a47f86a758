/*
 * Feeds the one-meditator pager from the activity's meditators list, plus a trailing loading page
 * while more are requested. showLoading turns that page on, and any later notify drops it once the
 * activity is no longer requesting.
 */
package unnamed;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import co.welvotro.timer2.backend.models.medfriends.Meditator;
import co.welvotro.timer2.timer.ui.post_meditation.MeditatingFriendActivity;

import com.dortevik.zentimerlite2.R;

/** One meditator a page (name, activity, message and profile), and a loading page while more come. */
public class MeditatorPagerAdapter extends PagerAdapter {
    private final MeditatingFriendActivity activity;
    /**
     * True while the extra loading page is counted; it is cleared only in notifyDataSetChanged.
     */
    private boolean loading;

    public MeditatorPagerAdapter(MeditatingFriendActivity activity) {
        this.activity = activity;
    }

    public void showLoading() {
        loading = true;
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        // Clearing the flag here means any refresh after a request ends removes the loading page
        // without a separate call.
        if (!activity.requesting) loading = false;
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // For example, 3 meditators while loading give 4 pages, and the page at position 3 is the
        // loading page.
        return activity.meditators.size() + (loading ? 1 : 0);
    }

    @Override
    public int getItemPosition(Object object) {
        // Every existing page is reported as gone, so each notify destroys and re-inflates all
        // pages. No page keeps a meditator whose position moved, or the loading page after loading
        // ends.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = LayoutInflater.from(container.getContext()).inflate(R.layout.meditator_page, container, false);
        TextView name = page.findViewById(R.id.name);
        // Positions past the end of the list are the loading page, which gets no message or
        // profile buttons.
        if (position >= activity.meditators.size()) {
            name.setText(R.string.loading_meditators);
            page.findViewById(R.id.message_button).setVisibility(View.GONE);
            page.findViewById(R.id.profile_button).setVisibility(View.GONE);
        } else {
            final Meditator meditator = activity.meditators.get(position);
            name.setText(TextUtils.isEmpty(meditator.name) ? container.getContext().getString(R.string.meditating_friends_anonymous) : meditator.name);
            ((TextView) page.findViewById(R.id.activity)).setText(meditator.getActivityInfoText());
            page.findViewById(R.id.message_button).setOnClickListener(v -> activity.onMessageClicked(meditator, new MessageSender(meditator)));
            page.findViewById(R.id.profile_button).setOnClickListener(v -> activity.onProfileClicked(meditator));
        }
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
