/*
 * A two-page adapter that also remembers the fragment instances the pager actually shows. getItem
 * always builds new fragments, but FragmentPagerAdapter may reuse fragments the FragmentManager
 * already holds. So the page references are taken in instantiateItem, where the live instance is
 * known.
 */
package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import co.welvotro.timer2.timer.ui.configuration.ConfigurationFragment;

/** The configuration's two pages: the working timer (ConfigurationFragment) and the saved presets. */
public class ConfigurationPagerAdapter extends FragmentPagerAdapter {
    private ConfigurationFragment firstPage;
    private PresetsFragment secondPage;

    public ConfigurationPagerAdapter(FragmentManager manager) {
        super(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public Fragment getItem(int position) {
        return position == 0 ? new ConfigurationFragment() : new PresetsFragment();
    }

    @Override
    public Object instantiateItem(android.view.ViewGroup container, int position) {
        // super returns either a new fragment from getItem or an existing one found in the
        // FragmentManager; either way, this is the instance on screen.
        Object page = super.instantiateItem(container, position);
        if (page instanceof ConfigurationFragment) firstPage = (ConfigurationFragment) page;
        if (page instanceof PresetsFragment) secondPage = (PresetsFragment) page;
        return page;
    }

    @Override
    public int getCount() {
        return 2;
    }

    /**
     * Null until the pager has instantiated that page.
     */
    public final ConfigurationFragment getFirstPage() {
        return firstPage;
    }

    public final PresetsFragment getSecondPage() {
        return secondPage;
    }
}
