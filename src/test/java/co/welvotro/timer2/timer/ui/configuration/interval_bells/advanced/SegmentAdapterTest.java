/*
 * Robolectric test of the adapter that lists a timed session one row per second, with bells placed
 * on their rows. A 60 s session with three bells, passed in unsorted and one of them repeating, is
 * checked for row count, sort order, row types and repeat indexes. One row is then created and
 * bound to check its label. A drag is imitated by removing a bell, changing its start time and
 * adding it again.
 */
package co.welvotro.timer2.timer.ui.configuration.interval_bells.advanced;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;

import co.welvotro.android.InsightApplication;
import co.welvotro.timer2.model.DurationConfiguration;
import co.welvotro.timer2.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = InsightApplication.class)
public class SegmentAdapterTest {
    @Test
    public void bellsAreListedAtTheirSecondAndADragMovesOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SegmentRecyclerView recycler = new SegmentRecyclerView(activity, null);
        DurationConfiguration duration = new DurationConfiguration();
        // 60000 ms is 60 s, so there are 60 one-second rows plus the END row, 61 in all.
        duration.executionDuration = 60000;
        Marker first = new Marker("first", 100, 10000, false, null, 0, 0);
        Marker last = new Marker("last", 100, 30000, false, null, 0, 0);
        Marker repeating = new Marker("every 10 s", 100, 20000, false, null, 2, 10000);
        // The bells are given out of time order (30 s, 10 s, 20 s) to show that the adapter sorts
        // them itself.
        SegmentAdapter adapter = new SegmentAdapter(recycler, new ArrayList<>(Arrays.asList(last, first, repeating)),
                duration, null, null, null, null, null);

        // One row a second, plus the END row; bells sorted by time.
        assertEquals(61, adapter.getItemCount());
        assertEquals(Arrays.asList(first, repeating, last), adapter.sortedMarkers);
        // Rows are in seconds: row 10 holds the bell that starts at 10000 ms.
        assertEquals(Arrays.asList(first), adapter.getMarkersAt(10, -1));
        assertEquals(SegmentAdapter.ItemViewType.REGULAR.ordinal(), adapter.getItemViewType(10));
        // Row 11 has no bell, so it takes the empty view type.
        assertEquals(SegmentAdapter.ItemViewType.EMPTY.ordinal(), adapter.getItemViewType(11));
        // The repeating bell rings at 20, 30 and 40 s: at 30 s it shares the row with "last".
        assertEquals(SegmentAdapter.ItemViewType.COLLISION.ordinal(), adapter.getItemViewType(30));
        // The rings are counted from 0 at its start: 20 s is 0, 30 s is 1 and 40 s is 2.
        assertEquals(2, adapter.repeatIndex(40, repeating));
        assertTrue(adapter.isFinalRepeat(40, repeating));

        // The row shows its bell's label.
        FrameLayout parent = new FrameLayout(activity);
        // The view type of row 10 is REGULAR, so this is the holder used for a single bell.
        SegmentAdapter.SegmentViewHolder row = (SegmentAdapter.SegmentViewHolder)
                adapter.onCreateViewHolder(parent, adapter.getItemViewType(10));
        adapter.onBindViewHolder(row, 10);
        assertEquals("first", row.titleText.getText().toString());

        // A drag: taken out at its old second, moved, put back.
        adapter.removeMarker(first);
        // The time changes only between remove and add, so the removal works from the old time of
        // 10 s and the adding places it at 50 s.
        first.mStartTime = 50000;
        adapter.addMarker(first);
        assertTrue(adapter.getMarkersAt(10, -1).isEmpty());
        assertEquals(Arrays.asList(first), adapter.getMarkersAt(50, -1));
        // The new order by time is 20 s, 30 s, then 50 s.
        assertEquals(Arrays.asList(repeating, last, first), adapter.sortedMarkers);
    }
}
