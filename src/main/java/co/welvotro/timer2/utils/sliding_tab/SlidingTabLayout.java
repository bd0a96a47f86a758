/*
 * Horizontal scrolling row of tabs kept in step with a ViewPager. setViewPager builds one tab view
 * per adapter page inside a tab strip and installs a page listener. That listener moves the
 * strip's indicator, scrolls the row so the active tab stays in view, flips selection and
 * cross-fades icon tabs, then forwards each event to an optional outside listener. Tab clicks map
 * the tapped view back to its index and switch the pager page. tabLayoutResId and tabTitleResId
 * must be set before setViewPager, since each tab is inflated and searched with them.
 */
package co.welvotro.timer2.utils.sliding_tab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import unnamed.CrossFadeDrawable;
import unnamed.TabStrip;

public class SlidingTabLayout extends HorizontalScrollView {
	private final String tag = this.getClass().getName();
	/**
	 * Pixel gap kept to the left of the active tab when scrolling: 24dp converted by density, so
	 * 48 pixels at density 2.
	 */
	private int scrollOffset;
	final TabStrip tabStrip;
	private boolean distributeEvenly;
    public int tabLayoutResId, tabTitleResId;
	ViewPager viewPager;
	ViewPager.OnPageChangeListener pageChangeListener;
	private boolean hasIconTabs;


	public SlidingTabLayout(Context context) {
		this(context, null);
	}

	public SlidingTabLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// Disable the Scroll Bar
		this.setHorizontalScrollBarEnabled(false);
		// Make sure that the Tab Strips fills this View
		this.setFillViewport(true);

		this.scrollOffset = (int) (24 * getResources().getDisplayMetrics().density);

		this.tabStrip = new TabStrip(context);
		this.addView(tabStrip, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	@SuppressWarnings("unused")
	public void setCustomTabColorizer(final TabColorizer tabColorizer) {
		tabStrip.tabColorizer = tabColorizer;
		tabStrip.invalidate();
	}

	@SuppressWarnings("unused")
    public void setDistributeEvenly(final boolean distributeEvenly) {
		this.distributeEvenly = distributeEvenly;
	}

	/**
	 * Setting fixed colors drops any custom colorizer, so the two exclude each other and the last
	 * call wins.
	 */
	public void setSelectedIndicatorColors(final int... colors) {
		// Make sure that the custom colorizer is removed
		tabStrip.tabColorizer = null;
		tabStrip.indicatorHolder.selectedIndicatorColors = colors;
		tabStrip.invalidate();
	}

    @SuppressWarnings("SameParameterValue")
	public void setOnPageChangeListener(final ViewPager.OnPageChangeListener listener) {
		this.pageChangeListener = listener;
	}

    public void setViewPager(final ViewPager viewPager) {
		// Old tabs are removed first, so calling this again rebuilds the row for the new pager.
		tabStrip.removeAllViews();
		this.viewPager = viewPager;

		if (viewPager != null) {
			// Replaces any listener already on the pager; outside code should register through
			// setOnPageChangeListener on this view so events still reach it.
			viewPager.setOnPageChangeListener(new PageChangeListener());
			final PagerAdapter adapter = viewPager.getAdapter();
			final TabClickListener tabClickListener = new TabClickListener();

			for (int i = 0; i < adapter.getCount(); i++) {
				View tabView = LayoutInflater.from(getContext()).inflate(tabLayoutResId, tabStrip, false);
				final TextView tabTitleView;
				final ImageView tabImageView;

				// The view with the title id is tried first; failing that, the tab root itself may
				// be the text or image view. Only an ImageView found by the id marks the layout as
				// having icon tabs.
				View titleView = tabView.findViewById(tabTitleResId);
				if (titleView instanceof TextView) {
					tabTitleView = (TextView) titleView;
					tabImageView = null;
				} else if (titleView instanceof ImageView) {
					this.hasIconTabs = true;
					tabImageView = (ImageView) titleView;
					tabTitleView = null;
				} else {
					if (tabView instanceof TextView) {
						tabTitleView = (TextView) tabView;
						tabImageView = null;
					} else if (tabView instanceof ImageView) {
						tabTitleView = null;
						tabImageView = (ImageView) tabView;
					} else {
						tabTitleView = null;
						tabImageView = null;
					}
				}

				if (tabImageView == null && tabTitleView == null) {
					// A tab with neither a text nor an image view stops the build here with an
					// exception.
					throw new IllegalStateException("Neither the title or the icon views were found!");
				}

				if (distributeEvenly) {
					// Zero width plus weight 1 splits the strip width evenly across all tabs.
					LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabView.getLayoutParams();
					lp.width = 0;
					lp.weight = 1;
				}

				if (tabTitleView != null) {
					tabTitleView.setText(adapter.getPageTitle(i));
				} else if (tabImageView != null && adapter instanceof TabIconProvider && viewPager.getAdapter() instanceof TabIconProvider) {
					tabImageView.setImageResource(((TabIconProvider) viewPager.getAdapter()).getIconResId());
                    CrossFadeDrawable.prepare(tabImageView);
				}

				tabView.setOnClickListener(tabClickListener);
				tabStrip.addView(tabView);

				// The current page's tab starts selected, before any page event fires.
				if (i == viewPager.getCurrentItem()) {
					tabView.setSelected(true);
				}
			}

			// The current tab's icon gets showLayer(1) directly, without the timed transition.
			animateTabIcon(viewPager.getCurrentItem(), false);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		if (viewPager != null) {
			// Scrolling waits until attach, so the row opens on the pager's current tab.
			scrollToTab(viewPager.getCurrentItem(), 0);
		}
	}

	final void scrollToTab(int tabIndex, final int positionOffset) {
		final int tabStripChildCount = tabStrip.getChildCount();
		// Out-of-range indexes, including any call before tabs exist, are ignored.
		if (tabStripChildCount == 0 || tabIndex < 0 || tabIndex >= tabStripChildCount) {
			return;
		}

		View selectedChild = tabStrip.getChildAt(tabIndex);
		if (selectedChild != null) {
			int targetScrollX = selectedChild.getLeft() + positionOffset;

			// The first tab at rest scrolls to 0 with no gap; any other position subtracts
			// scrollOffset. For example, tab 2 at left 300 with an offset of 50 and scrollOffset
			// 48 gives a target of 302.
			if (tabIndex > 0 || positionOffset > 0) {
				// If we're not at the first child and are mid-scroll, make sure we obey the offset
				targetScrollX -= scrollOffset;
			}

			scrollTo(targetScrollX, 0);
		}
	}

	final CrossFadeDrawable getTabIconDrawable(final int tabIndex) {
		if (tabIndex >= 0 && tabIndex < tabStrip.getChildCount()) {
			// Only icon tabs whose view under tabTitleResId holds a CrossFadeDrawable give a
			// result; text tabs and out-of-range indexes give null.
			View tabView = tabStrip.getChildAt(tabIndex).findViewById(tabTitleResId);
			if (tabView instanceof ImageView) {
				ImageView iconView = (ImageView) tabView;
				if (iconView == null) return null;
				else if (iconView.getDrawable() instanceof CrossFadeDrawable) {
					return (CrossFadeDrawable) iconView.getDrawable();
				}
			}
		}
		return null;
	}
	final void animateTabIcon(int tabIndex, boolean selected) {
		CrossFadeDrawable icon = getTabIconDrawable(tabIndex);
		if (icon != null) {
			// Selecting runs a 150 ms transition; otherwise showLayer(1) is applied at once.
			if (selected) icon.startTransition(150);
			else icon.showLayer(1);
		}
	}

	final class TabClickListener implements View.OnClickListener {
		@Override
		public final void onClick(View v) {
			// Linear search for the clicked view's index among the strip's children.
			for (int i = 0; i < tabStrip.getChildCount(); i++) {
				if (v == tabStrip.getChildAt(i)) {
					viewPager.setCurrentItem(i);
					return;
				}
			}
		}
	}

	@SuppressWarnings({"unused", "deprecation"})
	public interface TabColorizer {
		int getIndicatorColor(int position);
	}

	public interface TabIconProvider {
		@SuppressWarnings("unused")
		int getIconResId();
	}

	final class PageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Last state reported by the pager, used to tell a settled selection from a drag still in
		 * progress.
		 */
		private int scrollState;
		/**
		 * Index of the tab that was selected before the latest selection; starts at 0.
		 */
		private int selectedPosition;

		@Override
		public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			int tabStripChildCount = tabStrip.getChildCount();
			if (tabStripChildCount == 0 || position < 0 || position >= tabStripChildCount) {
				return;
			}

			tabStrip.setIndicatorPosition(position, positionOffset);

			View selectedTitle = tabStrip.getChildAt(position);
			// The drag fraction scales the tab width, e.g. 0.5 of a 200 pixel tab adds 100 pixels,
			// so the row scrolls smoothly between tabs.
			int extraOffset = selectedTitle != null
				? (int) (positionOffset * selectedTitle.getWidth())
				: 0;
			scrollToTab(position, extraOffset);

			if (pageChangeListener != null) {
				pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public final void onPageScrollStateChanged(final int state) {
			scrollState = state;

			if (pageChangeListener != null) {
				pageChangeListener.onPageScrollStateChanged(state);
			}
		}

		@Override
		public final void onPageSelected(final int position) {
            // While dragging or settling, onPageScrolled already moves the indicator and the
            // scroll, so they are set here only when selection happens with the pager idle.
            if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                tabStrip.setIndicatorPosition(position, 0);
                scrollToTab(position, 0);
            }

			for (int i = 0; i < tabStrip.getChildCount(); i++) {
				if (i == position) {
					tabStrip.getChildAt(i).setSelected(true);
					// Animates in only when the tab actually changed; reselecting the same tab
					// just gets showLayer(1).
					animateTabIcon(i, i != selectedPosition);
				} else {
					tabStrip.getChildAt(i).setSelected(false);
                    CrossFadeDrawable icon = getTabIconDrawable(i);
                    if (icon != null) {
                        // The previously selected tab reverses its transition and all others get
                        // layer 0; e.g. moving from tab 1 to tab 3 animates tab 3 in and tab 1
                        // out.
                        if (i == selectedPosition) icon.reverseTransition(150);
                        else icon.showLayer(0);
					}
				}
			}
			// Stored after the loop so the loop can still compare against the old position.
			selectedPosition = position;

			if (pageChangeListener != null) {
				pageChangeListener.onPageSelected(position);
			}
		}
	}

}
