/*
 * Runs the search fragment inside ActivityFragment against the server and follows a search from
 * typed text to results, then to an opened item, and back to the kept term. Typing in the field
 * starts the search. await idles the main looper until the result list shows, and text lays the
 * list out so its rows can be read. The second test starts the fragment with the launched-from
 * extra and checks the logged scroll line, which names both the term and where search was opened.
 */
package co.welvotro.android.ui.module.search.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import co.welvotro.android.InsightApplication;
import co.welvotro.android.network.api.ApiServer;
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
import org.robolectric.shadows.ShadowLog;

import unnamed.LibraryItemFragment;
import unnamed.R;

/** Search: a typed term finds the server's items; a tapped one opens and its term is kept. */
@RunWith(RobolectricTestRunner.class)
@Config(application = InsightApplication.class)
public class FragmentSearchTest {
    private ApiServer server;

    @Before
    public void start() throws Exception {
        // Only the server is set up; no user is saved as logged in.
        server = ApiServer.start();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void typedTermFindsItemsAndATappedOneIsKeptAsARecentSearch() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityFragment.class)
                .putExtra("INTENT_KEY_FRAGMENT_NAME", FragmentSearch.class.getName());
        ActivityFragment activity = Robolectric.buildActivity(ActivityFragment.class, intent).setup().get();
        EditText field = activity.findViewById(R.id.it_ui_fragment_search_edit_text);
        RecyclerView list = activity.findViewById(R.id.it_ui_search_recycler_view);

        // Setting the text starts the search for sleep; two items match.
        field.setText("sleep");
        await(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getItemCount() == 2);
        assertEquals("Body Scan for Sleep", text(list, 0));
        assertEquals("Sleep Story: The Lake", text(list, 1));

        // Taps the second result, Sleep Story: The Lake, whose id is l4.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The item's fragment replaces the search in fl_content.
        await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fl_content) instanceof LibraryItemFragment);
        assertEquals("l4", activity.getSupportFragmentManager().findFragmentById(R.id.fl_content).getArguments().getString("library_item_id"));

        // Going back shows the recent searches, with the kept term at row 1.
        activity.getSupportFragmentManager().popBackStackImmediate();
        RecyclerView recent = activity.findViewById(R.id.it_ui_search_recycler_view);
        await(() -> recent.getAdapter().getItemCount() == 2 && "sleep".equals(text(recent, 1)));
        // A term with no match: the placeholder title names it.
        activity.<EditText>findViewById(R.id.it_ui_fragment_search_edit_text).setText("zzz");
        await(() -> activity.<TextView>findViewById(R.id.fad_t1s_ll_placeholder_title).getText().toString().contains("zzz"));
    }

    /** Search opened from the library page: its view model is told so (its scroll log names the page). */
    @Test
    public void searchOpenedFromTheLibraryPageTellsItsViewModel() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityFragment.class)
                .putExtra("INTENT_KEY_FRAGMENT_NAME", FragmentSearch.class.getName())
                .putExtra("BK_LAUNCHED_FROM", FragmentSearch.LaunchedFrom.LibraryPage.ordinal());
        ActivityFragment activity = Robolectric.buildActivity(ActivityFragment.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.it_ui_search_recycler_view);
        activity.<EditText>findViewById(R.id.it_ui_fragment_search_edit_text).setText("sleep");
        await(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getItemCount() == 2);

        // A down at y 1500 followed 50 ms later by a move to y 1000 drags the list 500 px upward,
        // which is logged as a scroll.
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 500, 1500, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 500, 1000, 0));
        // The Logger2 line carries both the term and the LaunchedFrom name.
        assertTrue(ShadowLog.getLogsForTag("Logger2").stream().anyMatch(log -> log.msg.equals("search results scrolled for \"sleep\" from LibraryPage")));
    }

    /**
     * Lays the list out at 1000 by 2000 px so both results get view holders; a position with no
     * holder gives null.
     */
    private static String text(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : ((TextView) holder.itemView).getText().toString();
    }

    /**
     * Up to 250 rounds of idling the main looper and sleeping 20 ms; the final check produces the
     * failing assertion.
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
