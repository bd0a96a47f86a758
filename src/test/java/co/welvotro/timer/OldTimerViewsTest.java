/*
 * Robolectric checks for several older timer views and helpers, each test building its object
 * directly on a plain activity or the application. They cover the opening-screen adapter's
 * checkmark and parse fallback, and deletion of the webview database on a package-replaced
 * broadcast. They also cover the aspect-ratio layout's measured height, the warning banner hiding
 * itself, and the toolbar back button's width after a scroll offset.
 */
package co.welvotro.timer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import co.welvotro.timer.tools.UpgradeBroadcastReceiver;
import co.welvotro.timer.ui.adapter.OpeningScreenAdapter;
import co.welvotro.timer.ui.view.AspectRatioFrameLayout;
import co.welvotro.timer.ui.view.InsightToolbar;
import co.welvotro.timer.ui.view.WarningTextLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.R;

@RunWith(RobolectricTestRunner.class)
public class OldTimerViewsTest {

    @Test
    public void openingScreenAdapterMovesTheCheckmarkToTheClickedRow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<OpeningScreenAdapter.Item> picked = new ArrayList<>();
        OpeningScreenAdapter adapter = new OpeningScreenAdapter(activity, picked::add);
        FrameLayout parent = new FrameLayout(activity);
        // Rows are created and bound by hand with no RecyclerView attached, so nothing rebinds
        // them unless the test does.
        RecyclerView.ViewHolder[] rows = new RecyclerView.ViewHolder[adapter.getItemCount()];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = adapter.onCreateViewHolder(parent, adapter.getItemViewType(i));
            adapter.onBindViewHolder(rows[i], i);
        }
        View defaultCheck = rows[0].itemView.findViewById(R.id.checkmark);
        assertEquals(View.VISIBLE, defaultCheck.getVisibility());

        rows[1].itemView.performClick();
        // Rebinding both rows is what moves the checkmark on screen after the click records the
        // new choice.
        adapter.onBindViewHolder(rows[0], 0);
        adapter.onBindViewHolder(rows[1], 1);

        assertEquals(Arrays.asList(OpeningScreenAdapter.Item.TIMER), picked);
        assertEquals(View.INVISIBLE, defaultCheck.getVisibility());
        assertEquals(View.VISIBLE, rows[1].itemView.findViewById(R.id.checkmark).getVisibility());
        // An unknown name parses to DEFAULT.
        assertEquals(OpeningScreenAdapter.Item.DEFAULT, OpeningScreenAdapter.Item.parse("nope"));
    }

    @Test
    public void upgradeBroadcastDeletesTheWebViewCache() {
        Context context = RuntimeEnvironment.getApplication();
        context.openOrCreateDatabase("webview.db", 0, null).close();
        assertTrue(Arrays.asList(context.databaseList()).contains("webview.db"));

        // The broadcast is limited to the app's own package; idling the looper delivers it to the
        // registered receiver.
        context.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED).setPackage(context.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(Arrays.asList(context.databaseList()).contains("webview.db"));
    }

    @Test
    public void aspectRatioLayoutAndWarningText() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AspectRatioFrameLayout frame = new AspectRatioFrameLayout(activity, null);
        frame.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // An exact width of 400 with an unspecified height measures to 300, a 4:3 ratio.
        assertEquals(300, frame.getMeasuredHeight());

        WarningTextLayout warning = new WarningTextLayout(activity);
        warning.showWarning("offline", null);
        View layout = warning.findViewById(R.id.warning_layout);
        assertEquals(View.VISIBLE, layout.getVisibility());
        // Three seconds of looper time pass before the banner is hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(View.GONE, layout.getVisibility());
    }

    @Test
    public void toolbarBackButtonNarrowsAsTheBarCollapses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        InsightToolbar toolbar = new InsightToolbar(activity);
        FrameLayout parent = new FrameLayout(activity);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
        parent.addView(toolbar, new FrameLayout.LayoutParams(-1, -2));
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;

        toolbar.setScrollingOffset(-50);

        // After a -50 offset the back button's width is half the screen width.
        assertEquals(screenWidth / 2, toolbar.findViewById(R.id.toolbar_back).getLayoutParams().width);
    }
}
