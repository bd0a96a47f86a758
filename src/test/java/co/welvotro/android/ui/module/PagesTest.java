/*
 * Opens real fragments inside ActivityFragment by naming the fragment class in the intent, with an
 * optional content link, then checks what the screens show once the server's data arrives.
 * Activities are built through setup, which drives them to resumed. await idles the main looper
 * until a view condition holds, and text forces a layout so rows exist as view holders before they
 * are read. signIn saves the server's user tok-a as the app's logged-in user before any screen
 * opens.
 */
package co.welvotro.android.ui.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import co.welvotro.android.InsightApplication;
import co.welvotro.android.network.api.ApiServer;
import co.welvotro.android.ui.module.publisher_settings.view.PublisherSettingsFragment;
import co.welvotro.android.users.User;
import co.welvotro.timer.ui.activity.ActivityFragment;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import unnamed.LoggedInUserRepository;
import unnamed.R;
import unnamed.SeeAllFragment;
import unnamed.LibraryItemFragment;
import unnamed.TeacherProfileFragment;
import co.welvotro.android.ui.module.publisher.view.PublisherLibraryItemView;

/** The pages opened in ActivityFragment, against the loopback server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = InsightApplication.class)
public class PagesTest {
    /**
     * Started in signIn and stopped in stop around every test.
     */
    private ApiServer server;

    @Before
    public void signIn() throws Exception {
        server = ApiServer.start();
        server.addUser("tok-a", "u1", "Ana", "ana@mail.example");
        // Ana is the signed-in user, so the publisher settings list starts with her name.
        InsightApplication.appComponent.get(LoggedInUserRepository.class).saveLoggedInUser("tok-a", new User("u1", null, "Ana", null));
    }

    @After
    public void stop() {
        server.stop();
    }

    /** A see-all page lists the library a page (20) at a time, sorted, and the next page follows on. */
    @Test
    public void listAllListsThePageAndTheNext() throws Exception {
        // Adds 19 tracks, l10 to l28, by publisher p3 Mira. With the server's other items the list
        // comes to 27: the first page holds 20 and the next page adds the last 7.
        for (int i = 10; i < 29; i++) server.library("l" + i, "Track " + i, "p3", "Mira");
        // The sort=title query puts the items in title order, which fixes the texts at rows 0 and
        // 26.
        ActivityFragment activity = open(SeeAllFragment.class.getName(), "insight://discoverlibraries/see_all/library_items/?sort=title");
        RecyclerView list = activity.findViewById(R.id.see_all_list);
        await(() -> list.getAdapter().getItemCount() == 20);
        assertEquals("Body Scan for Beginners", text(list, 0));

        ((SeeAllFragment) activity.getSupportFragmentManager().getFragments().get(0)).getViewModel().loadMoreResults();
        await(() -> list.getAdapter().getItemCount() == 27);
        assertEquals("Walking Meditation", text(list, 26));
    }

    /** The see-all page's filter panel: voices exclude each other, and apply lists the page again with the filters picked. */
    @Test
    public void filterPanelListsThePageAgainWithThePickedFilters() throws Exception {
        ActivityFragment activity = open(SeeAllFragment.class.getName(), "insight://discoverlibraries/see_all/library_items/");
        View panel = activity.findViewById(R.id.see_all_filter_panel);
        // The filter button opens the panel.
        activity.findViewById(R.id.see_all_filter).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        // Male is ticked, then female: picking female unticks male, so only voice_female is left.
        activity.findViewById(R.id.layout_filter_voices_checkbox_male).performClick();
        activity.findViewById(R.id.layout_filter_voices_checkbox_female).performClick();
        // Adds the 0 to 5 minute length filter.
        activity.findViewById(R.id.layout_filter_minutes_checkbox_0_5).performClick();
        activity.findViewById(R.id.layout_filter_apply_text_view).performClick();

        assertEquals(View.GONE, panel.getVisibility());
        // The picked filters are joined by commas, the voice first and then the length.
        assertEquals("voice_female,length_0_5", ((SeeAllFragment) activity.getSupportFragmentManager().getFragments().get(0)).getViewModel().getPanels());
    }

    /** A teacher's page shows the teacher, whom its header follows, and their items from the server; a tapped item opens its page. */
    @Test
    public void teacherPageListsTheItemsAndOpensOne() throws Exception {
        // Built by hand, not through open, so that the teacher_id extra p1 can be added.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityFragment.class)
                .putExtra("INTENT_KEY_FRAGMENT_NAME", TeacherProfileFragment.class.getName()).putExtra("teacher_id", "p1");
        ActivityFragment activity = Robolectric.buildActivity(ActivityFragment.class, intent).setup().get();
        android.view.ViewGroup content = activity.findViewById(R.id.teacher_profile_content);
        // Seven children once the profile and its items have come in; child 2 is the first item
        // view.
        await(() -> content.getChildCount() == 7);
        assertEquals("Ada Lane", ((TextView) activity.findViewById(R.id.teacher_profile_name)).getText().toString());
        // Follows the teacher; the followed button group shows once the follow has taken effect.
        activity.findViewById(R.id.publisherFollowStateButton).performClick();
        await(() -> activity.findViewById(R.id.groupOfInsightFollowedTeacherButton).getVisibility() == View.VISIBLE);
        // Checks through the app's own service that the server answers p1's follow-new-content
        // query successfully after the follow.
        assertTrue(InsightApplication.appComponent.get(co.welvotro.timer.data.InsightService.class)
                .getFollowTeacherNewContent("p1").blockingFirst().response().isSuccessful());
        PublisherLibraryItemView first = (PublisherLibraryItemView) content.getChildAt(2);
        assertEquals("Body Scan for Beginners", ((TextView) first.findViewById(R.id.libraryItemSmallViewLibraryTitle)).getText().toString());

        // Tapping the item starts a new activity rather than swapping fragments in this one.
        first.performClick();
        // peek leaves the intent queued; getNextStartedActivity then takes it off the queue.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(LibraryItemFragment.class.getName(), opened.getStringExtra("INTENT_KEY_FRAGMENT_NAME"));
        assertEquals("li-1", opened.getStringExtra("library_item_id"));
    }

    /** Accepting messages, turned on in the publisher's settings, is kept by the server and shows on again. */
    @Test
    public void publisherSettingsKeepAcceptingMessages() throws Exception {
        ActivityFragment activity = open(PublisherSettingsFragment.class.getName(), null);
        RecyclerView list = activity.findViewById(R.id.publisher_settings_list);
        // Waits for all 7 rows with row 6 reading off, so the toggle starts from the loaded value.
        await(() -> list.getAdapter().getItemCount() == 7 && text(list, 6).endsWith(": off"));
        assertEquals("Ana", text(list, 0));
        // Tapping row 6 flips the accept-messages setting.
        list.findViewHolderForAdapterPosition(6).itemView.performClick();
        await(() -> text(list, 6).endsWith(": on"));

        // A new activity loads the settings again, so reading on here shows that the server kept
        // the change.
        ActivityFragment again = open(PublisherSettingsFragment.class.getName(), null);
        RecyclerView reopened = again.findViewById(R.id.publisher_settings_list);
        await(() -> reopened.getAdapter().getItemCount() == 7 && text(reopened, 6).equals("Accept messages: on"));
    }

    /**
     * Starts ActivityFragment for the named fragment. The content link goes under BaseFragment's
     * content key only when one is given, and setup drives the activity to resumed.
     */
    private static ActivityFragment open(String fragment, String content) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityFragment.class)
                .putExtra("INTENT_KEY_FRAGMENT_NAME", fragment);
        if (content != null) intent.putExtra(unnamed.BaseFragment.getContentKey(), content);
        return Robolectric.buildActivity(ActivityFragment.class, intent).setup().get();
    }

    /**
     * Measures and lays out the list at 1000 by 5000 px so rows within that height get view
     * holders. A row outside it, or a position past the end, gives null rather than text.
     */
    private static String text(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 5000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : ((TextView) holder.itemView).getText().toString();
    }

    /**
     * Up to 250 rounds of idling the main looper and sleeping 20 ms; the final check after the
     * loop produces the failing assertion.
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
