/*
 * Builds a NavigationGridView in a plain activity, subscribes to its item clicks, then binds two
 * items. The view is measured and laid out by hand, 1080 wide and at most 1920 tall, and the main
 * looper is idled. This is needed because the RecyclerView creates its cell views only during
 * layout; cell 1 is then Music, following bind order. Binding an empty list afterwards must set
 * the view's layout height to 0.
 */
package co.welvotro.android.common.view.navigationgrid;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import co.welvotro.android.InsightApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = InsightApplication.class)
public class NavigationGridViewTest {

    /** The grid shows its items' titles and reports the one clicked; with no items it collapses. */
    @Test
    public void gridShowsItemsAndReportsClicks() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NavigationGridView grid = new NavigationGridView(activity);
        activity.setContentView(grid);
        List<NavigationGridItem> clicked = new ArrayList<>();
        // clicked::add collects each emitted item in order.
        grid.getNavigationGridItemClicks().subscribe(clicked::add);

        grid.bind(Arrays.asList(NavigationGridItem.Bookmarks, NavigationGridItem.Music));
        // AT_MOST lets the grid take its content's height instead of the full 1920.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        grid.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView cells = grid.findViewById(R.id.navigationGridViewRecyclerView);
        View music = cells.getChildAt(1);
        assertEquals(activity.getString(NavigationGridItem.Music.getTitleResource()),
                ((TextView) music.findViewById(R.id.navigationGridItemTitle)).getText().toString());
        music.performClick();
        assertEquals(Collections.singletonList(NavigationGridItem.Music), clicked);

        grid.bind(Collections.emptyList());
        // The height is read from the layout params, not the measured size, so no further layout
        // pass is needed.
        assertEquals(0, grid.getLayoutParams().height);
    }
}
