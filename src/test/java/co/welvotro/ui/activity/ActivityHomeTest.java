/*
 * Exercises the newer ActivityHome against a local ApiServer with the launcher flag already set.
 * Most tests first sign in user u-1 both on the server and in LoggedInUserRepository. Then they
 * open the home with an intent carrying a default tab, a push message's meta or a Flutter link.
 * Results are read from three places: the private TabManager, reached by reflection; the activity
 * each intent starts; and fragments found visible in the support fragment manager, whose lists are
 * laid out by hand before rows are tapped. The guest test skips the sign-in and polls the
 * repository instead.
 */
package co.welvotro.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import co.welvotro.android.InsightApplication;
import co.welvotro.android.network.api.ApiServer;
import co.welvotro.android.users.User;
import co.welvotro.android.users.UserState;
import co.welvotro.gcm.models.FriendAccepted;
import co.welvotro.gcm.models.Meta;
import co.welvotro.gcm.models.MetaType;
import co.welvotro.timer2.LauncherActivity;
import co.welvotro.timer2.timer.ui.configuration.ConfigurationActivity;
import unnamed.LoggedInUserRepository;
import unnamed.TabManager;

/** The newer home (what a sign-in opens): its tabs, back, a push message's page and the guest sign-up. */
@RunWith(RobolectricTestRunner.class)
@Config(application = InsightApplication.class)
public class ActivityHomeTest {
    private ApiServer server;
    /**
     * The same repository the app's component hands out, so the screens see its saved user.
     */
    private LoggedInUserRepository repository;

    @Before
    public void start() throws Exception {
        server = ApiServer.start();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(LauncherActivity.IS_LAUNCHED, true).commit();
        repository = InsightApplication.component().get(LoggedInUserRepository.class);
    }

    @After
    public void stop() {
        server.stop();
    }

    private void signIn() {
        // The user is added to the server and saved locally under the same token, so requests the
        // home makes for u-1 can be answered.
        server.addUser("tok-1", "u-1", "Bo", "bo@example.com");
        repository.saveLoggedInUser("tok-1", new User("u-1", null, "Bo", null));
    }

    private static ActivityHome open(Intent intent) {
        ActivityHome home = Robolectric.buildActivity(ActivityHome.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    private static Intent home() {
        return new Intent(RuntimeEnvironment.getApplication(), ActivityHome.class);
    }

    private static TabManager tabs(ActivityHome home) throws Exception {
        // tabManager is private, so reflection with setAccessible(true) reads it; renaming the
        // field breaks this lookup.
        java.lang.reflect.Field field = ActivityHome.class.getDeclaredField("tabManager");
        field.setAccessible(true);
        return (TabManager) field.get(home);
    }

    /** The tab asked for opens; the bar's items switch pages, its timer item opens the timer; back returns to the first tab, then a second back closes. */
    @Test
    public void tabsAndBack() throws Exception {
        signIn();
        // INTENT_KEY_DEFAULT_TAB 2 must select page 2 both in the pager and on the tab bar.
        ActivityHome home = open(home().putExtra("INTENT_KEY_DEFAULT_TAB", 2));
        TabManager tabs = tabs(home);
        assertEquals(2, tabs.viewPager.getCurrentItem());
        assertEquals(2, tabs.tabBar.getActivatedTab());

        // The profile item moves the pager to page 3.
        home.findViewById(co.welvotro.insight_timer_prod_flutter.R.id.tabBarTabProfile).performClick();
        assertEquals(3, tabs.viewPager.getCurrentItem());
        // The timer item starts ConfigurationActivity.
        home.findViewById(co.welvotro.insight_timer_prod_flutter.R.id.tabBarTabTimer).performClick();
        assertEquals(ConfigurationActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // From page 3 the first back returns the pager to page 0. The second back still leaves the
        // home open, and only the third one finishes it.
        home.onBackPressed();
        assertEquals(0, tabs.viewPager.getCurrentItem());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    /** A push message's meta opens its page: a friend's acceptance opens that user's page. */
    private static android.view.View tapRow(androidx.fragment.app.Fragment fragment, int listId, int position) {
        android.view.View row = row(fragment, listId, position);
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return row;
    }

    /** The row (a view holder's view) at that position of the fragment's list, laid out. */
    private static android.view.View row(androidx.fragment.app.Fragment fragment, int listId, int position) {
        // Nothing draws the list in this test, so it is measured and laid out at an exact 1080 by
        // 1920 to create view holders. A position outside the laid-out rows has no holder, and
        // .itemView then throws.
        androidx.recyclerview.widget.RecyclerView list = fragment.requireView().findViewById(listId);
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Returns the first fragment of the type that is visible; otherwise it fails with the list of
     * fragments the manager holds.
     */
    private static <T> T shown(ActivityHome home, Class<T> type) {
        for (androidx.fragment.app.Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.isVisible()) return type.cast(fragment);
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown: " + home.getSupportFragmentManager().getFragments());
    }

    /** Profile, timer settings, Background: the picker shows within the home, and back shows the settings' row with the pick. */
    @Test
    public void aPickedBackgroundShowsOnTheTimerSettingsRow() {
        signIn();
        // Tab 3 shows the profile, whose SettingsFragment list is the path into the timer
        // settings.
        ActivityHome home = open(home().putExtra("INTENT_KEY_DEFAULT_TAB", 3));
        int list = co.welvotro.insight_timer_prod_flutter.R.id.recycler;
        // The settings row's position is the ordinal of TIMER_SETTINGS in SettingsAdapter.Item, so
        // reordering that enum moves the row tapped.
        tapRow(shown(home, co.welvotro.ui.settings.SettingsFragment.class), co.welvotro.insight_timer_prod_flutter.R.id.settings_list_rv, co.welvotro.timer.ui.adapter.SettingsAdapter.Item.TIMER_SETTINGS.ordinal());
        tapRow(shown(home, co.welvotro.ui.settings.TimerSettingsFragment.class), list, 1);
        // Row 1 of the timer settings opened the background picker; its row 2 is the picture
        // picked.
        android.view.View picked = tapRow(shown(home, unnamed.BackgroundImageFragment.class), list, 2);
        home.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // After back, row 1 is read again from the fresh layout; its extra text must equal the
        // picked item's title.
        android.view.View row = row(shown(home, co.welvotro.ui.settings.TimerSettingsFragment.class), list, 1);
        assertEquals(((android.widget.TextView) picked.findViewById(co.welvotro.insight_timer_prod_flutter.R.id.item_title)).getText().toString(),
                ((android.widget.TextView) row.findViewById(co.welvotro.insight_timer_prod_flutter.R.id.extra)).getText().toString());
    }

    /**
     * A FRIEND_ACCEPTED meta with u-2 in its preference field opens a page, checked through the
     * activity it starts.
     */
    @Test
    public void notificationOpensItsPage() {
        signIn();
        Meta meta = new Meta();
        meta.type = MetaType.FRIEND_ACCEPTED;
        FriendAccepted accepted = new FriendAccepted();
        accepted.preference = "u-2";
        meta.data = accepted;
        ActivityHome home = open(home().addCategory("gcm_notification_launch").putExtra("parcelable_meta", meta));

        Intent page = shadowOf(home).getNextStartedActivity();
        Bundle extras = page.getExtras();
        // The check is made on the bundle's string form, which must show u-2 under key r2.
        assertTrue(extras.toString(), extras.toString().contains("r2=u-2"));
    }

    /** The Flutter side's link to a library item opens that item's page. */
    @Test
    public void flutterLinkOpensTheLibraryItem() {
        signIn();
        // The flutterChannel category, together with linkType LibraryItem and libraryItemId, makes
        // the home start a page hosting LibraryItemFragment for li-7.
        ActivityHome home = open(home().addCategory("flutterChannel")
                .putExtra("linkType", "LibraryItem").putExtra("libraryItemId", "li-7"));

        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(unnamed.LibraryItemFragment.class.getName(), page.getStringExtra("INTENT_KEY_FRAGMENT_NAME"));
        assertTrue(page.getExtras().toString().contains("li-7"));
    }

    /** Without a session, the home signs up a guest account on the server. */
    @Test
    public void guestIsSignedUp() throws Exception {
        // No sign-in here, so the repository starts empty and the home registers a guest. The loop
        // polls for about 30 s until the state turns RegisteredGuest.
        open(home());
        for (int i = 0; i < 600 && repository.getUserState() != UserState.RegisteredGuest; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(UserState.RegisteredGuest, repository.getUserState());
    }
}
