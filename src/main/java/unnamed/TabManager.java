package unnamed;

import android.net.Uri;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import co.welvotro.common.model.AppUriPath;
import co.welvotro.timer.ui.view.home.InsightTabBarView;
import co.welvotro.ui.activity.ActivityHome;
import co.welvotro.ui.settings.SettingsFragment;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;

/**
 * The newer home's tabs: a pager of its pages (0 home, 1 guided, 2 courses, 3 profile and settings,
 * 4 downloads) under the tab bar. The bar's timer item opens the timer screen; a page's fragments
 * open within the home, its links over it (the screen's uri routing).
 */
public class TabManager implements InsightTabBarView.OnTabItemClickListener {

    /** A settings page's dark-mode state: the row it shows, and the user's changes to it. */
    public static final class SettingsViewModel {
        public final BehaviorSubject<Boolean> darkModeSubject;
        public final Observable<Boolean> darkModeChanges;

        SettingsViewModel(LoggedInUserRepository repository) {
            darkModeSubject = BehaviorSubject.createDefault(repository.isNightMode());
            darkModeChanges = repository.nightModeChanges;
        }
    }

    public final class PagerAdapter extends FragmentPagerAdapter {
        private final Fragment[] pages = new Fragment[5];

        PagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new ForYouFragment();
                case 1:
                    return new LibraryMyLibraryFragment();
                case 2:
                    Fragment courses = new LibraryGenericFragment();
                    courses.setArguments(co.welvotro.timer.ui.activity.BaseActivity
                            .getTargetFragmentBundle(AppUriPath.COURSE_EXPLORE_PAGE.getValue()));
                    return courses;
                case 3:
                    profileSettings.onNext(new SettingsViewModel(activity.loggedInUserRepository));
                    return new SettingsFragment();
                default:
                    return new MyDownloadsFragment();
            }
        }

        @Override
        public Object instantiateItem(android.view.ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            pages[position] = fragment;
            return fragment;
        }

        @Override
        public int getCount() {
            return pages.length;
        }

        /** The page's fragment, or null before the pager made it. */
        public Fragment getFragment(int position) {
            return position >= 0 && position < pages.length ? pages[position] : null;
        }
    }

    private final ActivityHome activity;
    public final ViewPager viewPager;
    public final InsightTabBarView tabBar;
    public final PagerAdapter pagerAdapter;

    private final PublishSubject<SettingsViewModel> timerSettings = PublishSubject.create();
    private final PublishSubject<SettingsViewModel> profileSettings = PublishSubject.create();
    /** The newer home has no timer-settings page of its own (the timer item opens the timer screen). */
    public final Observable<SettingsViewModel> timerSettingsChanges = timerSettings.hide();
    /** A view model each time the profile page's settings are made. */
    public final Observable<SettingsViewModel> profileSettingsChanges = profileSettings.hide();

    public TabManager(ActivityHome activity) {
        this.activity = activity;
        viewPager = activity.findViewById(co.welvotro.insight_timer_prod_flutter.R.id.home_pager);
        tabBar = activity.findViewById(co.welvotro.insight_timer_prod_flutter.R.id.home_tab_bar);
        pagerAdapter = new PagerAdapter(activity.getSupportFragmentManager());
        viewPager.setOffscreenPageLimit(4);
        viewPager.setAdapter(pagerAdapter);
        tabBar.setOnTabItemClickListener(this);
        selectTab(activity.getIntent().getIntExtra("INTENT_KEY_DEFAULT_TAB", 0), false);
    }

    @Override
    public void onTabItemClick(int position) {
        if (position < 0) {
            activity.openTimer();
        } else {
            selectTab(position, true);
        }
    }

    public void selectTab(int position, boolean smoothScroll) {
        viewPager.setCurrentItem(position, smoothScroll);
        tabBar.setActivatedTab(position);
    }

    /** Binds the pages again (after the profile picture or location changed). */
    public void refreshTabs() {
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the fragment within the home, over the pages (the fragments shown are hidden under it);
     * back shows them again, and their onHiddenChanged runs (the timer settings read their rows again).
     */
    public void startFragment(Fragment fragment) {
        FragmentManager manager = activity.getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        for (Fragment shown : manager.getFragments()) {
            if (shown.isVisible()) transaction.hide(shown);
        }
        transaction.add(co.welvotro.insight_timer_prod_flutter.R.id.home_fragments, fragment).addToBackStack(null).commit();
    }

    public void navigate(NavigationRequest request) {
        NavigationUris.handleUri(activity, Uri.parse(request.uri));
    }
}
