/*
 * Robolectric test of the endless horizontal bell list and its adapter. The adapter maps any list
 * position to a bell by taking it modulo the bell count. The selector is measured at 600 by 200
 * px, moved to a position deep in the list, and laid out again. A 300 px scroll must then centre
 * the next position, report it to the listener and land on the next bell.
 */
package co.welvotro.timer2.timer.ui.configuration.bell_picker;

import static org.junit.Assert.assertEquals;

import android.view.ContextThemeWrapper;
import android.view.View;

import co.welvotro.android.InsightApplication;
import co.welvotro.timer2.model.Sound;

import com.dortevik.zentimerlite2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = InsightApplication.class)
public class BellPickerSelectorTest {
    @Test
    public void theEndlessBellListCentresABellAndReportsIt() {
        HorizontalBellSelector selector = new HorizontalBellSelector(new ContextThemeWrapper(InsightApplication.instance, R.style.Theme_G2Timer));
        BellAdapter adapter = new BellAdapter(selector);
        selector.setAdapter(adapter);
        List<Integer> selected = new ArrayList<>();
        selector.setOnSelectionChangedListener(selected::add);
        int bells = Sound.BELLS.size();
        // Positions wrap: 5 * bells + 2 maps to the bell at index 2.
        assertEquals(Sound.BELLS.get(2), adapter.getSound(5 * bells + 2));
        // The "no sound" entry is the last of the bells.
        assertEquals(bells - 1, adapter.indexOfSound(Sound.NO_SOUND));

        // A first layout gives the selector a size before it is scrolled, and a second one places
        // the items at the new position.
        layout(selector);
        // A multiple of the bell count, so the centred item is bell 0 and the next one is bell 1.
        int start = 1000 * bells;
        selector.scrollToPosition(start);
        layout(selector);
        int centred = selector.getCenteredPosition();
        assertEquals(start, centred);
        // Scrolling 300 px moves the centre forward by exactly one position. The listener's newest
        // value must be that position.
        selector.scrollBy(300, 0);
        assertEquals(start + 1, selector.getCenteredPosition());
        assertEquals(Integer.valueOf(start + 1), selected.get(selected.size() - 1));
        assertEquals(Sound.BELLS.get(1), adapter.getSound(selector.getCenteredPosition()));
    }

    /**
     * Forces an exact 600 by 200 px measure and layout, so the tests do not depend on a window.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 600, 200);
    }
}
