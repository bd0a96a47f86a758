package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/** The pages of a web navigator, as a pager's items: a stack, the last page on top. */
public class WebPageAdapter extends FragmentStatePagerAdapter {
    public final List<WebPageFragment> pages = new ArrayList<>();

    public WebPageAdapter(FragmentManager fragmentManager) {
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public Fragment getItem(int position) {
        return pages.get(position);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public int getItemPosition(Object object) {
        int position = pages.indexOf(object);
        return position < 0 ? POSITION_NONE : position;
    }

    public int getPageCount() {
        return pages.size();
    }

    /** The page at position, or null when there is none. */
    public WebPageFragment getPage(int position) {
        return position >= 0 && position < pages.size() ? pages.get(position) : null;
    }

    /** Drops the pages from position on; true when any was dropped. */
    public boolean removePagesFrom(int position) {
        if (position < 0 || position >= pages.size()) return false;
        pages.subList(position, pages.size()).clear();
        return true;
    }

    public void refresh() {
        notifyDataSetChanged();
    }
}
