/*
 * Robolectric test of the horizontal text selector fed by a 60-item adapter whose items are 200 px
 * wide. The selector is set as the content of a real activity at 600 by 100 px, and the looper is
 * idled to lay it out. The test checks that the selection box takes one item's width and that item
 * 0 can sit at the centre. A 400 px scroll must select item 2 and report it.
 */
package co.welvotro.timer2.timer.ui.configuration.interval_bells.advanced;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ContextThemeWrapper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import co.welvotro.android.InsightApplication;

import com.dortevik.zentimerlite2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = InsightApplication.class)
public class HorizontalTextSelectorTest {
    @Test
    public void theSelectorBoxTakesAnItemsWidthAndTheCentredTextIsSelected() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The app theme is applied on top of the activity context so the selector's views can
        // resolve their themed attributes.
        HorizontalTextSelector selector = new HorizontalTextSelector(new ContextThemeWrapper(activity, R.style.Theme_G2Timer));
        selector.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView text = new TextView(parent.getContext());
                // A fixed width of 200 px is what the box width and the scroll distance below are
                // measured against.
                text.setLayoutParams(new RecyclerView.LayoutParams(200, ViewGroup.LayoutParams.MATCH_PARENT));
                return new RecyclerView.ViewHolder(text) {};
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText(position + " min");
            }

            @Override
            public int getItemCount() {
                return 60;
            }
        });
        List<Integer> selected = new ArrayList<>();
        selector.setOnSelectionChangedListener(selected::add);
        // At 600 px wide the selector shows three 200 px items, so the centre item has one full
        // item on each side.
        activity.setContentView(selector, new ViewGroup.LayoutParams(600, 100));
        shadowOf(Looper.getMainLooper()).idle();

        // The box copies the width of the items, 200, and not the selector's own width of 600.
        assertEquals(200, selector.selectorView.getLayoutParams().width);
        assertEquals(0, selector.getSelectedPosition()); // the first item can stand at the centre
        // A scroll of 400 px moves past two items of 200 px each, so position 0 becomes position
        // 2.
        selector.getRecycler().scrollBy(400, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, selector.getSelectedPosition());
        assertEquals(Integer.valueOf(2), selected.get(selected.size() - 1));
    }
}
