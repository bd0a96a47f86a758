/*
 * Checks that the sliding tab layout builds one tab per pager page, titled by the adapter, marks
 * the current page's tab as selected and moves the pager when a tab is tapped. The adapter is a
 * minimal two-page one whose pages are empty views. The tab layout is pointed at the platform's
 * one-line list item, so each tab is a plain text view.
 */
package co.welvotro.timer2.utils.sliding_tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import co.welvotro.android.InsightApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = InsightApplication.class)
public class SlidingTabLayoutTest {
    @Test
    public void tabsMirrorThePagerAndATappedTabOpensItsPage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final String[] titles = {"Timer", "Presets"};
        ViewPager pager = new ViewPager(activity);
        pager.setId(View.generateViewId());
        // instantiateItem adds the page to the container and returns that same view as its key,
        // which is why isViewFromObject can compare by identity.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(container.getContext());
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        SlidingTabLayout tabs = new SlidingTabLayout(activity);
        // Both ids are set before setViewPager, the call that makes the layout build its tabs from
        // the pager.
        tabs.tabLayoutResId = android.R.layout.simple_list_item_1;
        tabs.tabTitleResId = android.R.id.text1;
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(tabs, new LinearLayout.LayoutParams(600, 100));
        root.addView(pager, new LinearLayout.LayoutParams(600, 600));
        activity.setContentView(root);
        // Attached only once both views are in the activity's content; idling the looper then runs
        // whatever the attachment posted.
        tabs.setViewPager(pager);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Presets", ((TextView) tabs.tabStrip.getChildAt(1)).getText().toString());
        assertTrue(tabs.tabStrip.getChildAt(0).isSelected());
        // Tab 1 is tapped while page 0 is current; after the looper runs, the pager is on page 1
        // and the selection has moved with it.
        tabs.tabStrip.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(tabs.tabStrip.getChildAt(1).isSelected());
        assertFalse(tabs.tabStrip.getChildAt(0).isSelected());
    }
}
