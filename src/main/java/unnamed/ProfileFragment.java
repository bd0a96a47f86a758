package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.welvotro.insight_timer_prod_flutter.R;
import co.welvotro.ui.WebNavigator;
import co.welvotro.ui.settings.TimerSettingsFragment;

/**
 * The old home's profile tab: five sections under their tabs (0 profile, 1 notifications,
 * 2 messages, 3 connect: the old server's pages in a web navigator; 4 settings, the app's own).
 */
public class ProfileFragment extends HomeTabFragment implements WebNavigatorHost {

    private static final String[] SECTION_URLS = {Urls.PROFILE_URL, Urls.NOTIFICATIONS_URL, Urls.MESSAGES_URL, Urls.CONNECT_URL, null};

    public static ProfileFragment newInstance(String[] urls) {
        ProfileFragment fragment = new ProfileFragment();
        fragment.section = 0;
        fragment.urls = urls;
        return fragment;
    }

    public ViewGroup sectionTabs;
    public WebNavigator webPager;
    public WebPageFragment.LoadListener loadListener;
    private int section;
    private String[] urls;
    private boolean reload = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_profile_sections, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        sectionTabs = view.findViewById(R.id.profile_sections);
        webPager = view.findViewById(R.id.web_navigator);
        webPager.initialize(getChildFragmentManager());
        webPager.setLoadListener(loadListener);
        for (int i = 0; i < sectionTabs.getChildCount(); i++) {
            final int tab = i;
            sectionTabs.getChildAt(i).setOnClickListener(v -> showSection(tab, true, SECTION_URLS[tab]));
        }
        show();
    }

    /** Chooses the section and its pages; shown now if the view stands, else when it is made. */
    public void showSection(int section, boolean forceToUrl, String... urls) {
        this.section = section;
        this.urls = urls;
        this.reload = forceToUrl || reload;
        if (getView() != null) show();
    }

    /** Shows the section of the screen again, its pages as they were. */
    public void restoreSection(HomeScreen screen, String url) {
        section = screen.ordinal() - HomeScreen.PROFILE_PROFILE.ordinal();
        reload = false;
        if (getView() != null) show();
    }

    public int getSelectedSection() {
        return section;
    }

    private void show() {
        for (int i = 0; i < sectionTabs.getChildCount(); i++) {
            sectionTabs.getChildAt(i).setActivated(i == section);
        }
        boolean settings = section == 4;
        webPager.setVisibility(settings ? View.GONE : View.VISIBLE);
        getView().findViewById(R.id.profile_settings).setVisibility(settings ? View.VISIBLE : View.GONE);
        if (settings) {
            if (getChildFragmentManager().findFragmentById(R.id.profile_settings) == null) {
                getChildFragmentManager().beginTransaction().replace(R.id.profile_settings, new TimerSettingsFragment()).commit();
            }
        } else if (reload) {
            webPager.reset();
            String[] pages = HomeUtil.cleanUrls(urls);
            if (pages.length == 0) pages = new String[]{SECTION_URLS[section]};
            for (String page : pages) webPager.addPage(page);
        }
        reload = false;
    }

    @Override
    public WebNavigator getWebNavigator() {
        return webPager;
    }
}
