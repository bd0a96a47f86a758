/*
 * Builds a DownloadsAdapter over three hand-made items (a segment control set to Courses, a
 * library item row and an empty-content row) and checks how each row is typed, inflated, bound and
 * wired. Each holder is created from the view type the adapter reports for its position and then
 * bound at that position. Taps on the bound views are checked to reach the adapter's public
 * subjects. Subscribers are attached before each tap, so the emissions are collected in plain
 * lists and compared whole.
 */
package co.welvotro.android.downloads.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import co.welvotro.android.InsightApplication;
import co.welvotro.android.downloads.DownloadsSegmentedControls;
import co.welvotro.android.firebase.models.LibraryItem;
import co.welvotro.android.firebase.models.User;
import co.welvotro.android.libraryItem.LibraryDownloadManager;
import co.welvotro.insight_timer_prod_flutter.R;

/** Each row is built as its type says; the segments and the item's controls reach the adapter's streams. */
@RunWith(RobolectricTestRunner.class)
@Config(application = InsightApplication.class)
public class DownloadsAdapterTest {

    @Test
    public void rowsFollowTheirTypeAndTapsReachTheStreams() {
        Context context = RuntimeEnvironment.getApplication();
        // The segment item starts with Courses chosen, which the binding below must show as
        // selected.
        DownloadsAdapter.AdapterItem.AdapterSegmentControl segments = new DownloadsAdapter.AdapterItem.AdapterSegmentControl();
        segments.segmentedControls = DownloadsSegmentedControls.Courses;
        DownloadsAdapter.AdapterItem.AdapterLibraryItem row = new DownloadsAdapter.AdapterItem.AdapterLibraryItem();
        // Among the constructor arguments, only the id, title, publisher and duration are given.
        // Every other argument is null, which binding must tolerate.
        row.libraryItem = new LibraryItem("li-1", "Body scan", null, null, null, null,
                new User("p1", "Ada Lane", null), new LibraryItem.Duration(659.9), null);
        DownloadsAdapter.AdapterItem.AdapterEmptyContent empty = new DownloadsAdapter.AdapterItem.AdapterEmptyContent();
        empty.description = "No courses kept";
        // Item order in the list fixes the positions 0, 1 and 2 used throughout the test.
        DownloadsAdapter adapter = new DownloadsAdapter(context,
                InsightApplication.component().get(LibraryDownloadManager.class), Arrays.asList(segments, row, empty));
        assertEquals(3, adapter.getItemCount());
        // The three items map to view types 0, 1 and 3, so the type comes from the item's kind
        // rather than its position.
        assertEquals(Arrays.asList(0, 1, 3), Arrays.asList(adapter.getItemViewType(0), adapter.getItemViewType(1), adapter.getItemViewType(2)));

        // The FrameLayout only serves as the parent that onCreateViewHolder needs for inflation.
        FrameLayout parent = new FrameLayout(context);
        List<Object> selected = new ArrayList<>();
        // Subscribing before the click means the segment tap is recorded as it happens.
        adapter.segmentedControlsSelectsSubject.subscribe(selected::add);
        RecyclerView.ViewHolder segmentHolder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(0));
        adapter.onBindViewHolder(segmentHolder, 0);
        assertTrue(segmentHolder.itemView.findViewById(R.id.downloadsSegmentedControlCourses).isSelected());
        assertFalse(segmentHolder.itemView.findViewById(R.id.downloadsSegmentedControlLibraryItems).isSelected());
        segmentHolder.itemView.findViewById(R.id.downloadsSegmentedControlLibraryItems).performClick();
        // Tapping the library-items segment must emit exactly that one value, even though Courses
        // was the selection that was bound.
        assertEquals(Arrays.asList(DownloadsSegmentedControls.LibraryItem), selected);

        List<LibraryItem> plays = new ArrayList<>();
        List<LibraryItem> controls = new ArrayList<>();
        adapter.libraryItemPlaysSubject.subscribe(plays::add);
        // Plays and control taps go to two separate subjects, and each list must receive only its
        // own tap.
        adapter.nineControlClicksSubject.subscribe(controls::add);
        RecyclerView.ViewHolder itemHolder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(1));
        adapter.onBindViewHolder(itemHolder, 1);
        assertEquals("Ada Lane", ((TextView) itemHolder.itemView.findViewById(R.id.downloadedLibraryItemViewPublisherNameTextView)).getText().toString());
        // The expected "10 min" from a duration of 659.9 fixes how the adapter formats the
        // duration, so any change to rounding fails here.
        assertEquals("10 min", ((TextView) itemHolder.itemView.findViewById(R.id.downloadedLibraryItemViewDurationTextView)).getText().toString());
        itemHolder.itemView.findViewById(R.id.downloadedLibraryItemViewPlayIcon).performClick();
        itemHolder.itemView.findViewById(R.id.downloadedLibraryItemViewNineControls).performClick();
        assertEquals(Arrays.asList(row.libraryItem), plays);
        assertEquals(Arrays.asList(row.libraryItem), controls);

        // The empty row is bound at position 2 and must show its item's description text.
        RecyclerView.ViewHolder emptyHolder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(2));
        adapter.onBindViewHolder(emptyHolder, 2);
        assertEquals("No courses kept", ((TextView) emptyHolder.itemView.findViewById(R.id.downloadsEmptyContentTextView)).getText().toString());
    }
}
