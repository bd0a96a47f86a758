/*
 * Drives the app's page screens under Robolectric against an ApiServer: the home tabs, the routed
 * pages hosted by ActivityFragment, a library item's page, search with back, and my downloads.
 * Each test signs in as Ana, opens a screen, and polls with await until its list shows the
 * expected rows. It then taps a row and checks the intent or fragment that results. Row contents
 * are read by laying a RecyclerView out at a fixed 1000×5000 size and collecting its visible
 * texts. Only attached children count, so the checks cover what fits in that space rather than
 * every adapter item. Reviews are posted straight to the server over HTTP with the same token.
 */
package co.welvotro.android.ui.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import android.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import co.welvotro.android.InsightApplication;
import co.welvotro.android.libraryItem.ControlState;
import co.welvotro.android.libraryItem.ControlType;
import co.welvotro.android.network.api.ApiServer;
import co.welvotro.android.player.PlayableType;
import co.welvotro.android.player.PlayerActivity;
import co.welvotro.android.player.view.LibraryItemControlsView;
import co.welvotro.android.ui.module.search.view.FragmentSearch;
import co.welvotro.android.users.User;
import co.welvotro.timer.data.InsightService;
import co.welvotro.timer.ui.activity.ActivityFragment;
import co.welvotro.timer2.LauncherActivity;
import co.welvotro.ui.activity.ActivityHome;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import unnamed.DiscoverTeachersFragment;
import unnamed.FeaturesFragment;
import unnamed.InterestFragment;
import unnamed.LibraryContentsFragment;
import unnamed.LibraryItemFragment;
import unnamed.LoggedInUserRepository;
import unnamed.MyDownloadsFragment;
import unnamed.PurchaseManager;
import unnamed.PurchaseRecord;
import unnamed.Playlist365Fragment;
import unnamed.R;
import unnamed.TabManager;
import unnamed.TeacherProfileFragment;

/** The page screens' content: home tabs, routed pages, a library item's page, search and back, my downloads. */
@RunWith(RobolectricTestRunner.class)
@Config(application = InsightApplication.class)
public class PageContentTest {
    /**
     * A fresh server for each test, so bookmarks, reviews and downloads made in one test do not
     * reach the next.
     */
    private ApiServer server;

    @Before
    public void signIn() throws Exception {
        server = ApiServer.start();
        server.addUser("tok-a", "u1", "Ana", "ana@mail.example");
        // The saved token matches the one given to the server and the one that post() sends, so
        // the app and the test's own requests act as the same user.
        InsightApplication.appComponent.get(LoggedInUserRepository.class).saveLoggedInUser("tok-a", new User("u1", null, "Ana", null));
        // commit() writes synchronously, so the launched flag is stored before any activity in the
        // test starts.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(LauncherActivity.IS_LAUNCHED, true).commit();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Each home tab reads its page from the server: a bookmark made as the player makes it shows in my library; a tapped item opens its page. */
    @Test
    public void homeTabsShowTheirPages() throws Exception {
        // The bookmark is made and awaited with blockingFirst before home is built, so my library
        // has it when the page loads.
        InsightApplication.appComponent.get(InsightService.class).bookmarkLibraryItem("li-2").blockingFirst();
        ActivityHome home = Robolectric.buildActivity(ActivityHome.class, new Intent(RuntimeEnvironment.getApplication(), ActivityHome.class)).setup().get();
        // tabManager is private, so it is read by reflection. The same Field object is reused
        // below for the second home instance.
        java.lang.reflect.Field field = ActivityHome.class.getDeclaredField("tabManager");
        field.setAccessible(true);
        TabManager tabs = (TabManager) field.get(home);

        RecyclerView forYou = list(tabs.pagerAdapter.getFragment(0));
        // rows() counts laid-out children, so nine means nine rows fit in the 5000-pixel layout,
        // not necessarily nine adapter items.
        await(() -> rows(forYou).size() == 9);
        assertEquals("Recommended for you", rows(forYou).get(0));
        assertEquals("Body Scan for Beginners", rows(forYou).get(1));
        RecyclerView myLibrary = list(tabs.pagerAdapter.getFragment(1));
        // Waits for the last expected row, because rows load in parts and an earlier check could
        // see a partial list.
        await(() -> rows(myLibrary).contains("Teachers you follow"));
        assertEquals(List.of("Bookmarks", "Evening Wind Down", "Teachers you follow"), rows(myLibrary));
        RecyclerView courses = list(tabs.pagerAdapter.getFragment(2));
        await(() -> rows(courses).size() == 3);
        assertEquals(List.of("Courses", "Learning to Meditate", "Sleep Well in Ten Days"), rows(courses));
        // Position 2 is the first item after the heading and "Body Scan for Beginners", and its id
        // must be "li-2".
        forYou.findViewHolderForAdapterPosition(2).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(LibraryItemFragment.class.getName(), opened.getStringExtra("INTENT_KEY_FRAGMENT_NAME"));
        assertEquals("li-2", opened.getStringExtra("library_item_id"));

        // A second home started with default tab 4 shows the downloads page. Nothing is downloaded
        // in this test, so that page must show its empty text.
        ActivityHome offline = Robolectric.buildActivity(ActivityHome.class, new Intent(RuntimeEnvironment.getApplication(), ActivityHome.class)
                .putExtra("INTENT_KEY_DEFAULT_TAB", 4)).setup().get();
        RecyclerView downloads = list(((TabManager) field.get(offline)).pagerAdapter.getFragment(4));
        await(() -> rows(downloads).contains("Nothing downloaded yet"));
    }

    /** The routed pages show their view model's page (a page without one, the generic page of its name); a teacher opens the teacher's page, whose courses open. */
    @Test
    public void routedPagesShowTheirPages() throws Exception {
        // open() passes the content route as the fragment's content argument. A null argument is
        // simply left out of the intent.
        ActivityFragment playlist = open(Playlist365Fragment.class.getName(), "insight://discoverlibraries/playlist365", null);
        await(() -> rows(list(playlist)).size() == 9);
        assertEquals("365 days of calm", rows(list(playlist)).get(0));
        ActivityFragment music = open(LibraryContentsFragment.class.getName(), "insight://discoverlibraries/contents/music", null);
        await(() -> rows(list(music)).size() == 3);
        assertEquals(List.of("Music", "Evening Wind Down", "Rain and Breath"), rows(list(music)));
        ActivityFragment interest = open(InterestFragment.class.getName(), null, "sleep");
        await(() -> rows(list(interest)).size() == 4);
        assertEquals(List.of("Sleep", "Body Scan for Beginners", "Evening Wind Down", "Loving Kindness"), rows(list(interest)));
        ActivityFragment features = open(FeaturesFragment.class.getName(), null, null);
        await(() -> rows(list(features)).size() == 1);
        // A page that has no view model of its own shows a single error row here.
        assertEquals("Something went wrong. Please try again.", rows(list(features)).get(0));

        ActivityFragment teachers = open(DiscoverTeachersFragment.class.getName(), null, null);
        await(() -> rows(list(teachers)).size() == 2);
        assertEquals(List.of("Ada Lane", "Ravi Moss"), rows(list(teachers)));
        // Position 1 is the second teacher, "Ravi Moss", and the opened page must carry teacher id
        // "p2".
        list(teachers).findViewHolderForAdapterPosition(1).itemView.performClick();
        await(() -> shadowOf(teachers).peekNextStartedActivity() != null);
        Intent opened = shadowOf(teachers).getNextStartedActivity();
        assertEquals(TeacherProfileFragment.class.getName(), opened.getStringExtra("INTENT_KEY_FRAGMENT_NAME"));
        assertEquals("p2", opened.getStringExtra("teacher_id"));

        // The teacher's page is built from the exact intent the list started, so it gets the same
        // extras.
        ActivityFragment teacher = Robolectric.buildActivity(ActivityFragment.class, opened).setup().get();
        // Polls until the course cards' RecyclerView exists, as the page's view may not be
        // attached yet.
        await(() -> teacher.findViewById(R.id.myCoursePublisherRecyclerView) != null);
        RecyclerView cards = teacher.findViewById(R.id.myCoursePublisherRecyclerView);
        assertTrue(texts(cards).contains("Sleep Well in Ten Days"));
        cards.getChildAt(0).performClick();
        // The class is compared by name string, so the test needs no reference to that activity's
        // type.
        assertEquals("co.welvotro.android.courses.view.details.CourseDetailsActivity",
                shadowOf(teacher).getNextStartedActivity().getComponent().getClassName());
    }

    /** A library item's page shows the item and its reviews (the user's own among them, opened to change); play opens the player. */
    @Test
    public void libraryItemPageShowsTheItemItsReviewsAndPlays() throws Exception {
        // The review is posted before the page opens, so it is already among the item's reviews
        // when the page loads.
        post("/api/v1/library_items/li-1/reviews", "{\"message\":\"So calm\",\"rating\":4}");
        ActivityFragment page = open(LibraryItemFragment.class.getName(), null, null, "li-1");
        // An enabled play button is taken as the sign that the item has loaded before its title is
        // read.
        await(() -> page.findViewById(R.id.library_item_play).isEnabled());
        assertEquals("Body Scan for Beginners", page.<TextView>findViewById(R.id.library_item_title).getText().toString());
        assertEquals("Ada Lane", page.<TextView>findViewById(R.id.library_item_publisher).getText().toString());
        RecyclerView reviews = page.findViewById(R.id.library_item_reviews);
        // Four entries are expected, and the posted review's text is expected at position 3.
        await(() -> reviews.getAdapter().getItemCount() == 4);
        // The holders at positions 1 and 3 exist only after the list is laid out.
        layout(reviews);
        assertTrue(texts(reviews.findViewHolderForAdapterPosition(3).itemView).contains("So calm"));

        reviews.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent change = shadowOf(page).getNextStartedActivity();
        assertEquals("co.welvotro.android.libraryItem.review.view.LibraryItemReviewDetailsActivity", change.getComponent().getClassName());
        // The rating passed on is the 4 that was posted above, so the entry at position 1 is the
        // user's own review.
        assertEquals(4f, change.getFloatExtra("BK_LIBRARY_ITEM_USER_RATING", 0f), 0f);
        page.findViewById(R.id.library_item_play).performClick();
        Intent player = shadowOf(page).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("li-1", player.getStringExtra("EXTRA_PLAYABLE_ID"));
    }

    /** An item with more reviews than a page of twenty: the count and average cover them all, not the newest page only. */
    @Test
    public void libraryItemPageCountsAndAveragesEveryReview() throws Exception {
        // Posts 25 reviews: numbers 0 to 4 rate 1 and numbers 5 to 24 rate 5. The average is (5×1
        // + 20×5) / 25 = 105 / 25 = 4.2. If only the twenty last posted were counted, all rating
        // 5, the header would read 5.0 and 20 reviews.
        for (int i = 0; i < 25; i++) post("/api/v1/library_items/li-1/reviews", "{\"message\":\"Review " + i + "\",\"rating\":" + (i < 5 ? 1 : 5) + "}");
        ActivityFragment page = open(LibraryItemFragment.class.getName(), null, null, "li-1");
        RecyclerView reviews = page.findViewById(R.id.library_item_reviews);
        await(() -> reviews.getAdapter().getItemCount() > 1);
        layout(reviews);
        // The first entry must show exactly these two texts, in this order.
        assertEquals(List.of("4.2", "25 reviews"), texts(reviews.findViewHolderForAdapterPosition(0).itemView));
    }

    /** A search result opens the item's page in the search's place; back returns to the search, which stays open. */
    @Test
    public void backFromASearchResultReturnsToTheSearch() throws Exception {
        ActivityFragment search = open(FragmentSearch.class.getName(), null, null);
        // Setting the text alone starts the search; no submit action is sent.
        search.<EditText>findViewById(R.id.it_ui_fragment_search_edit_text).setText("breath");
        RecyclerView results = search.findViewById(R.id.it_ui_search_recycler_view);
        // Waits for the list to be visible as well as filled, since a hidden list could still hold
        // an adapter with two items.
        await(() -> results.getVisibility() == View.VISIBLE && results.getAdapter().getItemCount() == 2);
        results.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The result replaces the search inside fl_content of the same activity, rather than
        // starting a new one.
        await(() -> search.getSupportFragmentManager().findFragmentById(R.id.fl_content) instanceof LibraryItemFragment);

        // Both down and up are sent, because an Activity handles BACK on key up only after it has
        // tracked the matching key down.
        for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) search.dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        // Back must pop the fragment back to the search and must not close the activity.
        assertFalse(search.isFinishing());
        assertTrue(search.getSupportFragmentManager().findFragmentById(R.id.fl_content) instanceof FragmentSearch);
    }

    /** An item a premium user keeps offline in the player is listed in my downloads, and removed from the device there. */
    @Test
    public void myDownloadsListsADownloadAndRemovesIt() throws Exception {
        // Adds a premium purchase record directly to storage, so the user counts as premium
        // without any billing flow.
        InsightApplication.appComponent.get(PurchaseManager.class).purchaseStorage.addPurchase(new PurchaseRecord("insight_premium", "token-1", 1L));
        // Adds "li-9" to the server so the player can load it by id.
        server.library("li-9", "Short Bell", 1, "p1", "Ada Lane");
        Intent intent = PlayerActivity.Starter.getIntent(RuntimeEnvironment.getApplication(), "li-9", PlayableType.LibraryItem, null);
        // Lets bindService reach real services during the player part of the test. The finally
        // block clears it so that other tests in the same JVM are not affected.
        System.setProperty("robolectric.bindRealServices", "true");
        // The path where the test expects the downloaded media. It is checked after keeping the
        // item and again after removing it.
        File media = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "library/li-9/media");
        try {
            PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
            LibraryItemControlsView controls = player.findViewById(R.id.playerControlsView);
            // The presenter is set only after loading, so the control buttons are tapped only once
            // it exists.
            await(() -> controls.getPresenter() != null);
            player.findViewById(R.id.playerLibraryItemControlsButton).performClick();
            player.findViewById(R.id.libraryItemControlListenOffline).performClick();
            // Waits until the offline control is SELECTED before checking that the file exists,
            // since the download finishes in the background.
            await(() -> controls.getPresenter().findControl(ControlType.LISTEN_OFFLINE).getState() == ControlState.SELECTED);
            assertTrue(media.exists());
        } finally {
            System.clearProperty("robolectric.bindRealServices");
        }

        ActivityFragment downloads = open(MyDownloadsFragment.class.getName(), null, null);
        await(() -> texts(list(downloads)).contains("Short Bell"));
        // Taps the first matching controls view in the downloads page; it must open the removal
        // dialog.
        downloads.findViewById(R.id.downloadedLibraryItemViewNineControls).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Remove download", shadowOf(dialog).getTitle().toString());
        // Confirming removal must both empty the list and delete the media file.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> texts(list(downloads)).contains("Nothing downloaded yet"));
        assertFalse(media.exists());
    }

    /**
     * Builds an ActivityFragment hosting the named fragment. Null arguments are left out of the
     * intent. Of the varargs, only the first value is used, as the library item id, and an empty
     * array means no item id.
     */
    private static ActivityFragment open(String fragment, String content, String interest, String... item) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityFragment.class)
                .putExtra("INTENT_KEY_FRAGMENT_NAME", fragment);
        if (content != null) intent.putExtra(unnamed.BaseFragment.getContentKey(), content);
        if (interest != null) intent.putExtra("interest_id", interest);
        if (item.length > 0) intent.putExtra("library_item_id", item[0]);
        return Robolectric.buildActivity(ActivityFragment.class, intent).setup().get();
    }

    private static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.page_list);
    }

    /**
     * requireView throws if the fragment has no view yet.
     */
    private static RecyclerView list(Fragment fragment) {
        return fragment.requireView().findViewById(R.id.page_list);
    }

    /** The first text of each row. */
    private static List<String> rows(RecyclerView list) {
        layout(list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(texts(list.getChildAt(i)).get(0));
        return rows;
    }

    /** Every text shown in a view, in order. */
    private static List<String> texts(View view) {
        layout(view);
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    /**
     * Only RecyclerViews are laid out. 1000 by 5000 pixels, both exact, is the space that rows()
     * and texts() can see.
     */
    private static void layout(View view) {
        if (!(view instanceof RecyclerView)) return;
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1000, 5000);
    }

    private static void post(String path, String json) throws Exception {
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), json);
        // The "insight.api" property must end with a slash, because the path's leading slash is
        // dropped. The response status is not checked, and close() frees the connection.
        new OkHttpClient().newCall(new Request.Builder().url(System.getProperty("insight.api") + path.substring(1))
                .header("Authorization", "Bearer tok-a").post(body).build()).execute().close();
    }

    /**
     * Tries 250 times with 20 ms sleeps, about five seconds plus idle time, then checks once more
     * and fails with "never came".
     */
    private static void await(BooleanSupplier check) throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (check.getAsBoolean()) return;
            Thread.sleep(20);
        }
        assertTrue("never came", check.getAsBoolean());
    }
}
