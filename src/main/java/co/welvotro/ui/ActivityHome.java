/*
 * Hosts the main screen: five tab buttons above a fragment container. The community, guided and
 * groups web fragments are created on first use, while the profile fragment is created with the
 * activity. Each fragment is added once and then hidden or shown, and the timer button opens
 * ConfigurationActivity instead. onCreate either follows a notification payload or picks a screen
 * from the saved tab, an arg_screen extra or, for launcher launches, the start-screen setting.
 * Every path ends in showTabFragment. selectedFragment is the shared state: it decides what gets
 * hidden, what onSaveInstanceState records, and which WebNavigator receives back presses, activity
 * results and URL callbacks.
 */
package co.welvotro.ui;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;

import co.welvotro.gcm.models.CommentLike;
import co.welvotro.gcm.models.FriendAccepted;
import co.welvotro.gcm.models.GroupInviteAccepted;
import co.welvotro.gcm.models.GroupJoin;
import co.welvotro.gcm.models.MedfriendThanks;
import co.welvotro.gcm.models.Meta;
import co.welvotro.gcm.models.PostLike;
import co.welvotro.gcm.models.PostReply;
import co.welvotro.gcm.models.TaglineLiked;
import co.welvotro.sync.CloudFacade;
import co.welvotro.android.InsightApplication;
import co.welvotro.ga.GaEvent;
import co.welvotro.ga.GaScreen;
import co.welvotro.ui.settings.TimerSettingsFragment;
import co.welvotro.timer2.timer.ui.configuration.ConfigurationActivity;

import com.dortevik.zentimerlite2.BaseActivity;
import com.dortevik.zentimerlite2.R;
import com.dortevik.zentimerlite2.ZtUtil;

import unnamed.HomeScreen;
import unnamed.HomeTabFragment;
import unnamed.HomeUtil;
import unnamed.ProfileFragment;
import unnamed.StartScreen;
import unnamed.StartScreenSetting;
import unnamed.SyncProgressListener;
import unnamed.SyncProgressUpdater;
import unnamed.Urls;
import unnamed.WebNavigatorHost;
import unnamed.WebPageFragment;
import unnamed.WebTabFragment;

/**
 * Primary activity for the app.
 * <p>
 * Hosts all the primary fragments.
 */
public class ActivityHome extends BaseActivity implements View.OnClickListener, SyncProgressListener, WebPageFragment.LoadListener {

    private static final String TAG = ActivityHome.class.getName();

    /**
     * Created once with the activity, so every visit to the profile tab reuses this instance;
     * showProfileTab tests isAdded on it rather than null.
     */
    private final ProfileFragment profileFragment = ProfileFragment.newInstance(new String[0]);

    /**
     * These three are null until their show...Tab method first runs, then kept, so later visits
     * reuse the same fragment and its page stack.
     */
    private WebTabFragment communityFragment;
    private WebTabFragment guidedFragment;
    private WebTabFragment groupsFragment;
    /**
     * The tab currently shown, compared by identity with the four fragments; it stays null until
     * the first showTabFragment call.
     */
    private WebNavigatorHost selectedFragment;

    private ViewGroup tabContainer;

    public static ProfileFragment getProfileFragment(ActivityHome activity) {
        return activity.profileFragment;
    }

    public static ViewGroup getTabContainer(ActivityHome activity)
    {
        return activity.tabContainer;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The saved bundle is not handed to the superclass; only the selected tab is read from it
        // further down.
        super.onCreate(null);

        final int statusBarLight = R.color.status_bar_light;
        setStatusBarColor(statusBarLight);

        setContentView(R.layout.activity_home);

        // Every button in this container, the timer one included, is handled by onClick;
        // showTabFragment later marks one of its children activated.
        tabContainer = (ViewGroup) findViewById(R.id.tab_container);
        tabContainer.findViewById(R.id.tab_community).setOnClickListener(this);
        tabContainer.findViewById(R.id.tab_guided).setOnClickListener(this);
        tabContainer.findViewById(R.id.tab_timer).setOnClickListener(this);
        tabContainer.findViewById(R.id.tab_groups).setOnClickListener(this);
        tabContainer.findViewById(R.id.tab_profile).setOnClickListener(this);

        // The settings reports run once per installed version. The stored version_code is compared
        // with the package's and overwritten before reporting, so a second onCreate on the same
        // version skips them. A missing key reads as 0, so a first launch reports too.
        final SharedPreferences preferences = getSharedPreferences("ZenTimerPrefs", 0);
        try {
            int versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            if (versionCode != preferences.getInt("version_code", 0)) {
                preferences.edit()
                        .putInt("version_code", versionCode)
                        .apply();
                // Sent as the done-message event value; it is replaced by "Default" below when
                // getDoneMessage returns a non-empty message.
                String defaultMsg = "Custom";
                InsightApplication insight = InsightApplication.Companion.get(this);
                // The old reports under the newer names: notifications (reminders), the start
                // screen (opening screen) and the timer's sound (strike interval).
                GaEvent.SETTINGS_SHOW_NOTIFICATIONS.fire(GaScreen.SETTINGS_TIMER, insight,
                        androidx.core.app.NotificationManagerCompat.from(insight).areNotificationsEnabled() ? "On" : "Off");
                StartScreen startScreen = StartScreenSetting.get(insight);
                // The enum name is reported, or null when no start screen comes back.
                insight.gaSettingsOpeningScreen(startScreen == null ? null : startScreen.name());
                insight.gaSettingsStrikeInterval(TimerSettingsFragment.getStrikeIntervalExtra(insight));
                boolean empty = TextUtils.isEmpty(TimerSettingsFragment.getDoneMessage(insight));
                if (!empty) {
                    defaultMsg = "Default";
                }
                GaEvent.SETTINGS_TIMER_DONE_MSG.fire(GaScreen.SETTINGS_TIMER, insight, defaultMsg);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Only the version check and its reports are skipped; notification clearing and screen
            // selection below still run.
            e.printStackTrace();
        }

        // Cancels every notification this app has posted, including any that launched this
        // activity.
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();

        // Notification launches, built by startFromNotification, must carry a Meta under
        // parcelable_meta. Its type chooses the tab and the URLs to stack, and this branch skips
        // the cloud sync and the saved-tab logic.
        if (getIntent().hasCategory("gcm_notification_launch")) {
            Meta parcelableExtra = getIntent().getParcelableExtra("parcelable_meta");
            switch (parcelableExtra.type) {
                case COMMENT_LIKE:
                    CommentLike commentLike = (CommentLike) parcelableExtra.data;
                    // Three URLs are passed with forceToUrl true, so showTabFragment rebuilds the
                    // groups stack as [GROUPS_URL, item page, comment anchor] with the comment on
                    // top.
                    showGroupsTab(true, Urls.GROUPS_URL, Urls.groupItemUrl(commentLike.groupId, commentLike.itemId), Urls.anchorUrl(commentLike.commentId, "Comment"));
                    break;
                case NEW_MILESTONE:
                    showScreen(HomeScreen.PROFILE_PROFILE, true);
                    break;
                case NEW_MESSAGE:
                    Meta.Data messageModel = parcelableExtra.data;
                    showScreen(HomeScreen.PROFILE_MESSAGES, true);
                    break;
                case FRIEND_ACCEPTED:
                    FriendAccepted friendAccepted = (FriendAccepted) parcelableExtra.data;
                    showCommunityTab(true, Urls.NOW_URL, Urls.userUrl(friendAccepted.userId));
                    break;
                case FRIEND_REQUEST:
                    showScreen(HomeScreen.PROFILE_CONNECT, true);
                    break;
                case POST_LIKE:
                    PostLike postLike = (PostLike) parcelableExtra.data;
                    showGroupsTab(true, Urls.GROUPS_URL, Urls.groupItemUrl(postLike.groupId, postLike.itemId), Urls.anchorUrl(postLike.commentId, "Comment"));
                    break;
                case POST_REPLY:
                    PostReply postReply = (PostReply) parcelableExtra.data;
                    showGroupsTab(true, Urls.GROUPS_URL, Urls.groupItemUrl(postReply.groupId, postReply.itemId), Urls.anchorUrl(postReply.commentId, "Comment"));
                    break;
                case TAGLINE_LIKE:
                    TaglineLiked taglineLiked = (TaglineLiked) parcelableExtra.data;
                    showCommunityTab(true, Urls.NOW_URL, Urls.userUrl(taglineLiked.userId));
                    break;
                case DAILY_REMINDER:
                    // The community tab is set up first and the timer configuration is then opened
                    // from this activity.
                    showScreen(HomeScreen.NOW, true);
                    ConfigurationActivity.start(this);
                    break;
                case GROUP_JOIN:
                    GroupJoin groupJoin = (GroupJoin) parcelableExtra.data;
                    showCommunityTab(true, Urls.NOW_URL, Urls.userUrl(groupJoin.userId));
                    break;
                case GROUP_INVITE_ACCEPTED:
                    GroupInviteAccepted groupInviteAccepted = (GroupInviteAccepted) parcelableExtra.data;
                    showGroupsTab(true, Urls.GROUPS_URL, Urls.groupItemUrl(groupInviteAccepted.groupId, groupInviteAccepted.itemId), Urls.inviteUrl(groupInviteAccepted.groupId, groupInviteAccepted.itemId));
                    break;
                case MEDFRIEND_THANKS:
                    MedfriendThanks medfriendThanks = (MedfriendThanks) parcelableExtra.data;
                    showCommunityTab(true, Urls.NOW_URL, Urls.userUrl(medfriendThanks.userId));
                    break;
                default:
                    throw new IllegalArgumentException("Unexpected enum: " + parcelableExtra.type);
            }

        } else {
            // Only non-notification launches sync here; onClick also syncs after each handled tab
            // press.
            syncWithCloud();

            // Default when nothing below chooses: the community screen with only its root URL.
            HomeScreen screen = HomeScreen.NOW;
            String lastUrl = null;

            // A tab recorded by onSaveInstanceState replaces the default but is itself replaced by
            // an arg_screen extra or a launcher start screen.
            if (savedInstanceState != null && savedInstanceState.getSerializable("state_selected_tab") != null) {
                screen = (HomeScreen) savedInstanceState.getSerializable("state_selected_tab");
            }

            // The screen and URL extras are removed once read, so later reads of this intent find
            // no screen request.
            final HomeScreen extraScreen = (HomeScreen) getIntent().getSerializableExtra("arg_screen");
            if (extraScreen != null) {
                lastUrl = getIntent().getStringExtra("arg_last_url");
                getIntent().removeExtra("arg_last_url");
                getIntent().removeExtra("arg_screen");
                screen = extraScreen;
            }

            boolean useLastUrl = false;
            // Launcher launches (startLauncherHome) apply the start-screen setting. The category
            // is removed so this intent applies it only once, and logged-out users get the timer
            // whatever the setting says.
            if (getIntent().hasCategory(Intent.CATEGORY_LAUNCHER)) {
                getIntent().removeCategory(Intent.CATEGORY_LAUNCHER);
                boolean isLoggedIn = HomeUtil.isLoggedIn(this);
                StartScreen startScreen = StartScreenSetting.get(this);
                if(!isLoggedIn)
                    startScreen = StartScreen.TIMER;
                switch (startScreen) {
                    // PRESETS and TIMER only open ConfigurationActivity; screen keeps its earlier
                    // value, so that tab is still set up in this activity.
                    case PRESETS:
                        ConfigurationActivity.startPresets(this);
                        break;
                    case TIMER:
                        ConfigurationActivity.start(this);
                        break;
                    case EVERYONE:
                        screen = HomeScreen.NOW;
                        lastUrl = null;
                        break;
                    // useLastUrl makes the code below pass lastUrl as the whole stack, without the
                    // tab root that showScreen would put first; here the friends tab opens
                    // straight on FRIENDS_URL.
                    case FRIENDS:
                        screen = HomeScreen.NOW;
                        lastUrl = Urls.FRIENDS_URL;
                        useLastUrl = true;
                        break;
                    case GUIDED_MEDITATION_BOOKMARKS:
                        screen = HomeScreen.GUIDED;
                        lastUrl = Urls.GUIDED_BOOKMARKS_URL;
                        useLastUrl = true;
                        break;
                    case NOTIFICATIONS:
                        screen = HomeScreen.PROFILE_NOTIFICATIONS;
                        lastUrl = null;
                        break;
                    // Restores the screen and URL that the show...Tab methods and onLoadStarted
                    // recorded through HomeUtil.
                    case LAST_OPENED:
                        screen = HomeUtil.getLastScreen(this);
                        lastUrl = HomeUtil.getLastUrl(this);
                        useLastUrl = true;
                        break;
                    // An unknown setting leaves screen and lastUrl as they were.
                    default:
                        new StringBuilder("Unexpected screen: ").append(startScreen);
                        break;
                }
            }

            if (useLastUrl) {
                // urls is whatever cleanUrls returns for the single lastUrl. Profile screens map
                // to section indices 0 to 4 in the same order that onSaveInstanceState and
                // showProfileTab use.
                String[] urls = HomeUtil.cleanUrls(new String[]{lastUrl});
                // With a null screen no tab is shown.
                if (screen != null) {
                    switch (screen) {
                        case GUIDED:
                            showGuidedTab(true, urls);
                            break;
                        case PROFILE_PROFILE:
                            showProfileTab(0, true, urls);
                            break;
                        case PROFILE_NOTIFICATIONS:
                            showProfileTab(1, true, urls);
                            break;
                        case PROFILE_MESSAGES:
                            showProfileTab(2, true, urls);
                            break;
                        case PROFILE_CONNECT:
                            showProfileTab(3, true, urls);
                            break;
                        case PROFILE_SETTINGS:
                            showProfileTab(4, true, urls);
                            break;
                        case NOW:
                            showCommunityTab(true, urls);
                            break;
                        case GROUPS:
                            showGroupsTab(true, urls);
                            break;
                        default:
                            Log.w(TAG, "Unexpected enum: " + screen);
                            break;
                    }
                }

            } else {
                // Without useLastUrl, showScreen puts the tab's root URL in front of lastUrl.
                showScreen(screen, true, lastUrl);
            }
        }
    }

    /**
     * Maps selectedFragment back to a HomeScreen by identity so onCreate can reopen the same tab.
     * For the profile tab the section index 0 to 4 picks the screen; any other index, or no
     * selection yet, saves nothing.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (selectedFragment != null) {
            if (selectedFragment == communityFragment) {
                outState.putSerializable("state_selected_tab", HomeScreen.NOW);
            } else if (selectedFragment == guidedFragment) {
                outState.putSerializable("state_selected_tab", HomeScreen.GUIDED);
            } else if (selectedFragment == groupsFragment) {
                outState.putSerializable("state_selected_tab", HomeScreen.GROUPS);
            } else if (selectedFragment == profileFragment) {
                switch (profileFragment.getSelectedSection()) {
                    case 0:
                        outState.putSerializable("state_selected_tab", HomeScreen.PROFILE_PROFILE);
                        break;
                    case 1:
                        outState.putSerializable("state_selected_tab", HomeScreen.PROFILE_NOTIFICATIONS);
                        break;
                    case 2:
                        outState.putSerializable("state_selected_tab", HomeScreen.PROFILE_MESSAGES);
                        break;
                    case 3:
                        outState.putSerializable("state_selected_tab", HomeScreen.PROFILE_CONNECT);
                        break;
                    case 4:
                        outState.putSerializable("state_selected_tab", HomeScreen.PROFILE_SETTINGS);
                        break;
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tells HomeUtil the app is in the foreground each time this activity resumes.
        HomeUtil.setInBackground(this, false);
    }

    /**
     * Starts a cloud sync for the current account with this activity as progress listener;
     * onCreate and onClick call it.
     */
    public final void syncWithCloud() {
        CloudFacade.sync(ZtUtil.getAccount(this), (SyncProgressListener) this);
    }

    @Override
    public final void onSyncProgress(final int completed, final int totalCount, int queueCount) {
        // Going through runOnUiThread lets the SyncProgressUpdater touch views whichever thread
        // reports the progress.
        runOnUiThread(new SyncProgressUpdater(this, completed, totalCount, queueCount));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 2 opens the timer configuration whatever the result code.
            case 2:
                ConfigurationActivity.start(this);
                break;
            // Request code 3 acts only on RESULT_OK with a non-empty result_completion_url, and
            // only when the selected tab has a navigator.
            case 3:
                if (resultCode == Activity.RESULT_OK) {
                    if (selectedFragment != null && selectedFragment.getWebNavigator() != null) {
                        WebNavigator webNavigator = selectedFragment.getWebNavigator();

                        if (data != null) {
                            final String completionUrl = data.getStringExtra("result_completion_url");
                            if (!TextUtils.isEmpty(completionUrl)) {
                                // With more than one page, the pages after the current one are
                                // dropped and the completion URL is pushed on top. With one page
                                // or none, the guided tab is rebuilt as [GUIDED_URL, completion
                                // URL] instead.
                                if (webNavigator.getStackSize() > 1) {
                                    if (webNavigator.adapter != null) {
                                        // Example: with pages 0 to 3 and current item 1, pages 2
                                        // and 3 are removed before the completion page is pushed
                                        // as the third entry.
                                        webNavigator.adapter.removePagesFrom(webNavigator.pager.getCurrentItem() + 1);
                                        webNavigator.adapter.refresh();
                                        webNavigator.push(WebPageFragment.newInstance(completionUrl, webNavigator.adapter.getPageCount() > 0), false);
                                    }
                                } else {
                                    showScreen(HomeScreen.GUIDED, true, completionUrl);
                                }
                            }
                        }
                    }
                }
                break;
            case 22:
                // Request code 22 with result code 11 reloads the profile tab's current page,
                // whichever tab is selected.
                if (resultCode == 11) {
                    if (profileFragment != null && profileFragment.getWebNavigator() != null) {
                        WebNavigator webNavigator = profileFragment.getWebNavigator();
                        if (webNavigator.getCurrent() != null) {
                            webNavigator.getCurrent().reload();
                        }
                    }
                }
                break;
        }
    }

    /**
     * Builds the page stack for a screen: slot 0 takes the screen's root URL and the cleaned extra
     * URLs follow, so the array is one longer than the extras. Example: GROUPS with one item URL
     * gives [GROUPS_URL, item]. The profile screens also pick section indices 0 to 4.
     */
    private void showScreen(HomeScreen screen, boolean forceReload, String... extraUrls) {
        extraUrls = HomeUtil.cleanUrls(extraUrls);
        String[] urls;
        // The no-extras case gets a single slot, for the root URL only.
        if (HomeUtil.isEmpty(extraUrls)) {
            urls = new String[1];
        } else {
            urls = new String[extraUrls.length + 1];
            System.arraycopy(extraUrls, 0, urls, 1, extraUrls.length);
        }
        if (screen != null) {
            switch (screen) {
                case NOW:
                    urls[0] = Urls.NOW_URL;
                    showCommunityTab(forceReload, urls);
                    break;
                case GUIDED:
                    urls[0] = Urls.GUIDED_URL;
                    showGuidedTab(forceReload, urls);
                    break;
                case GROUPS:
                    urls[0] = Urls.GROUPS_URL;
                    showGroupsTab(forceReload, urls);
                    break;
                case PROFILE_PROFILE:
                    urls[0] = Urls.PROFILE_URL;
                    showProfileTab(0, forceReload, urls);
                    break;
                case PROFILE_MESSAGES:
                    urls[0] = Urls.MESSAGES_URL;
                    showProfileTab(2, forceReload, urls);
                    break;
                case PROFILE_NOTIFICATIONS:
                    urls[0] = Urls.NOTIFICATIONS_URL;
                    showProfileTab(1, forceReload, urls);
                    break;
                case PROFILE_SETTINGS:
                    // PROFILE_SETTINGS assigns nothing to slot 0.
                    showProfileTab(4, forceReload, urls);
                    break;
                case PROFILE_CONNECT:
                    urls[0] = Urls.CONNECT_URL;
                    showProfileTab(3, forceReload, urls);
                    break;
                default:
                    Log.w(TAG, "Unexpected enum: " + screen);
                    break;
            }
        }
    }

    /**
     * Records NOW and the first URL, usually the root, as the last screen and URL used by the
     * LAST_OPENED start setting. It then creates the fragment on first use with the given URLs,
     * switches to it, and registers this activity for its load callbacks after every switch.
     */
    private void showCommunityTab(boolean forceToUrl, String... extraUrls) {
        HomeUtil.setLastScreen(this, HomeScreen.NOW);
        if (extraUrls != null && extraUrls.length > 0) {
            HomeUtil.setLastUrl(this, extraUrls[0]);
        }
        if (communityFragment == null) {
            communityFragment = WebTabFragment.newInstance(extraUrls);
        }
        showTabFragment(R.id.tab_community, forceToUrl, communityFragment, extraUrls);
        communityFragment.setLoadListener(this);
    }

    /**
     * Same steps as showCommunityTab, for the guided tab and its own fragment.
     */
    private void showGuidedTab(boolean forceToUrl, String... extraUrls) {
        HomeUtil.setLastScreen(this, HomeScreen.GUIDED);
        if (extraUrls != null && extraUrls.length > 0) {
            HomeUtil.setLastUrl(this, extraUrls[0]);
        }
        if (guidedFragment == null) {
            guidedFragment = WebTabFragment.newInstance(extraUrls);
        }
        showTabFragment(R.id.tab_guided, forceToUrl, guidedFragment, extraUrls);
        guidedFragment.setLoadListener(this);
    }

    /**
     * Same steps as showCommunityTab, for the groups tab and its own fragment.
     */
    private void showGroupsTab(boolean forceToUrl, String... extraUrls) {
        HomeUtil.setLastScreen(this, HomeScreen.GROUPS);
        if (extraUrls != null && extraUrls.length > 0) {
            HomeUtil.setLastUrl(this, extraUrls[0]);
        }
        if (groupsFragment == null) {
            groupsFragment = WebTabFragment.newInstance(extraUrls);
        }
        showTabFragment(R.id.tab_groups, forceToUrl, groupsFragment, extraUrls);
        groupsFragment.setLoadListener(this);
    }

    /**
     * Three cases. If the fragment is not yet added, the section and URLs go straight to
     * showSection. If it is the visible tab, they do too, but only when it has arguments, and the
     * section tab is then clicked. If it is added but hidden, its current section is restored with
     * no URL, and the requested section and URLs are not used.
     */
    private void showProfileTab(final int profileSection, boolean forceToUrl, String... extraUrls) {
        if (!profileFragment.isAdded()) {
            profileFragment.showSection(profileSection, forceToUrl, extraUrls);
        } else if (selectedFragment == profileFragment) {
            if (profileFragment.getArguments() != null) {
                profileFragment.showSection(profileSection, forceToUrl, extraUrls);
                profileFragment.sectionTabs.getChildAt(profileSection).performClick();
            }
        } else {
            switch (profileFragment.getSelectedSection()) {
                case 0:
                    profileFragment.restoreSection(HomeScreen.PROFILE_PROFILE, null);
                    break;
                case 1:
                    profileFragment.restoreSection(HomeScreen.PROFILE_NOTIFICATIONS, null);
                    break;
                case 2:
                    profileFragment.restoreSection(HomeScreen.PROFILE_MESSAGES, null);
                    break;
                case 3:
                    profileFragment.restoreSection(HomeScreen.PROFILE_CONNECT, null);
                    break;
                case 4:
                    profileFragment.restoreSection(HomeScreen.PROFILE_SETTINGS, null);
                    break;
            }
        }

        // showTabFragment never resets the profile navigator, so URLs reach the profile only
        // through showSection above. The listener is handed to the pager only if the pager already
        // exists.
        showTabFragment(R.id.tab_profile, forceToUrl, profileFragment, extraUrls);
        profileFragment.loadListener = this;
        if (profileFragment.webPager != null)
            profileFragment.webPager.setLoadListener(profileFragment.loadListener);
    }

    /**
     * Shared tab switch. It activates only the child whose id is tabId and adds the fragment to
     * fragment_container on first use. It rebuilds the fragment's page stack when asked, then
     * hides the previous tab and shows this one in a single fading transaction.
     */
    private <T extends HomeTabFragment & WebNavigatorHost> void showTabFragment(int tabId, boolean forceToUrl, T tabFragment, String... extraUrls) {
        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            View tabView = tabContainer.getChildAt(i);
            tabView.setActivated(tabView.getId() == tabId);
        }

        FragmentTransaction fragmentTransact = getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.home_fade_in, R.anim.home_fade_out, R.anim.home_fade_in, R.anim.home_fade_out);

        // The fragment is added once; later switches only hide and show it.
        if (!tabFragment.isAdded() && selectedFragment != tabFragment) {
            fragmentTransact.add(R.id.fragment_container, tabFragment);
        }

        // The stack is reset to extraUrls when the visible tab is chosen again or forceToUrl is
        // set; a plain switch keeps the pages. Example: pressing Groups while Groups is shown
        // resets it to [GROUPS_URL].
        if (tabFragment.getWebNavigator() != null && tabFragment != profileFragment) {
            if (selectedFragment == tabFragment || forceToUrl) {
                tabFragment.getWebNavigator().reset();
                for (String url : extraUrls) tabFragment.getWebNavigator().addPage(url);
            }
        }

        // Choosing the visible tab again needs no hide or show, and selectedFragment stays
        // unchanged.
        if (selectedFragment == tabFragment) {
            fragmentTransact.commit();
        } else {
            if (selectedFragment instanceof Fragment) {
                fragmentTransact.hide((Fragment) selectedFragment);
            }
            selectedFragment = tabFragment;
            fragmentTransact.show(tabFragment).commit();
        }
    }

    @Override
    public void onBackPressed() {
        // The selected tab's navigator gets the back press first; the activity handles it only
        // when there is no tab or navigator, or the navigator returns false.
        if (selectedFragment == null || selectedFragment.getWebNavigator() == null || !selectedFragment.getWebNavigator().onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public final void onLoadStarted(String url) {
        new StringBuilder("onLoadStarted() called with url = [").append(url).append("]");
        // Every page start is reported for screen tracking.
        GaScreen.reportUrlStart(this, url);
        if (selectedFragment != null && selectedFragment.getWebNavigator() != null) {
            WebNavigator webNavigator = selectedFragment.getWebNavigator();
            // The URL is stored as last URL only while the visible stack has at most one page, so
            // pages opened on top do not replace the tab's own URL for LAST_OPENED.
            if (webNavigator.getStackSize() <= 1) {
                HomeUtil.setLastUrl(this, url);
            }
        }
    }

    @Override
    public final void onLoadFinished(String url) {
        new StringBuilder("onLoadFinished() called with url = [").append(url).append("]");
    }

    /**
     * Returning true stops the WebView loading the URL itself. The checks run in order: a
     * same-page link reloads it, then app links go to Urls. Internal embed or pass-through URLs
     * load in place, as does a section-to-section link; other internal URLs become a new page.
     * Invalid URLs are logged and dropped, and other web URLs open in an outside viewer.
     */
    @Override
    public final boolean shouldOverrideUrlLoading(String url) {
        new StringBuilder("shouldOverrideUrlLoading() called with url = [").append(url).append("]");

        WebNavigator currentWebNavigator = null;
        if (selectedFragment != null && selectedFragment.getWebNavigator() != null) {
            currentWebNavigator = selectedFragment.getWebNavigator();
        }
        if (currentWebNavigator != null) {
            WebPageFragment webPage = selectedFragment.getWebNavigator().getCurrent();
            if (webPage != null && webPage.getUrl() != null) {
                if (Urls.isSamePage(webPage.getUrl(), url)) {
                    webPage.reload();
                    return true;
                }
            }
        }

        if (Urls.handleAppLink(url, this))
            return true;
        if (Urls.isInternalUrl(url)) {
            if (Urls.isEmbedUrl(url)) {
                return false;
            } else if (Urls.isPassThroughUrl(url)) {
                return false;
            } else {
                if (currentWebNavigator != null) {
                    if (currentWebNavigator.getCurrent() != null && currentWebNavigator.getCurrent().getUrl() != null
                            && Urls.isSectionUrl(currentWebNavigator.getCurrent().getUrl()) && Urls.isSectionUrl(url)) {
                        return false;
                    }
                    // With no navigator, an internal URL is neither loaded nor pushed, yet true is
                    // still returned.
                    currentWebNavigator.addPage(url);
                }
            }
        } else if (!Patterns.WEB_URL.matcher(url).matches()) {
            Log.w(TAG, "Invalid url: " + url);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        // Tab presses pass forceReload false, so the visible tab resets to its root while another
        // tab keeps its pages. The timer button leaves the current tab as it is. A press on an
        // unknown view throws before the sync runs.
        switch (view.getId()) {
            case R.id.tab_community:
                showScreen(HomeScreen.NOW, false);
                break;
            case R.id.tab_guided:
                showScreen(HomeScreen.GUIDED, false);
                break;
            case R.id.tab_timer:
                ConfigurationActivity.start(this);
                break;
            case R.id.tab_groups:
                showScreen(HomeScreen.GROUPS, false);
                break;
            case R.id.tab_profile:
                showScreen(HomeScreen.PROFILE_PROFILE, false);
                break;
            default:
                throw new IllegalStateException("Unexpected view click received! Clicked: " + view);
        }
        syncWithCloud();
    }

    /**
     * All four start methods clear the task and start a new home instance; the three taking an
     * Activity also skip the transition animation. This one adds no category or extra, so onCreate
     * falls through to its default screen choice.
     */
    public static void startHome(Activity activity) {
        Intent starterIntent = new Intent(activity, ActivityHome.class);
        starterIntent.addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(starterIntent);
        activity.overridePendingTransition(0, 0);
    }

    public static void startLauncherHome(Activity activity) {
        Intent starterIntent = new Intent(activity, ActivityHome.class);
        // The launcher category makes onCreate apply the start-screen setting, or the timer when
        // logged out.
        starterIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        starterIntent.addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(starterIntent);
        activity.overridePendingTransition(0, 0);
    }

    public static void startFromNotification(Activity activity, Bundle bundle) {
        Intent starterIntent = new Intent(activity, ActivityHome.class);
        starterIntent.addCategory("gcm_notification_launch");
        starterIntent.addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The bundle must contain the parcelable_meta Meta read by onCreate's notification branch.
        starterIntent.putExtras(bundle);
        activity.startActivity(starterIntent);
        activity.overridePendingTransition(0, 0);
    }

    public static void startHomeOnScreen(Context context, HomeScreen screen) {
        Intent starterIntent = new Intent(context, ActivityHome.class);
        // The screen travels in arg_screen and overrides the saved tab. The URL is put as null, so
        // showScreen gets only a null extra URL besides the root.
        starterIntent.putExtra("arg_screen", screen);
        starterIntent.putExtra("arg_last_url", (String) null);
        starterIntent.addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(starterIntent);
    }
}
