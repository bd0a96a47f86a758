/*
 * Hosts a stack of web page fragments in a WebPager and drives a progress bar from their load
 * events. The constructors call initialize(null), which only empties the layout. Until initialize
 * gets a FragmentManager, pager and adapter stay null and most methods return early. push appends
 * a page, shows it, and makes it the only page that reports loads to this navigator. When a swipe
 * comes to rest on an earlier page, the pages above it are dropped. onBackPressed first lets the
 * current page handle back, then moves to the previous page.
 */
package co.welvotro.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import unnamed.AppUtils;
import unnamed.BackPressHandler;
import unnamed.R;
import unnamed.WebPageAdapter;
import unnamed.WebPageFragment;

/**
 * Hosts web pages in a view pager for tab navigation
 */
public class WebNavigator extends RelativeLayout implements ViewPager.OnPageChangeListener,
                                                            BackPressHandler, WebPageFragment.LoadListener {

    private final static String TAG = WebNavigator.class.getName();

    /**
     * Colour given to the progress bar.
     */
    private static final int accentColor = Color.parseColor("#ea544c");

    private View progressBar;
    WebPager pager;
    WebPageAdapter adapter;
    /**
     * Last ViewPager scroll state. onPageScrolled acts only while a drag or settle is in progress,
     * not on idle layout callbacks.
     */
    private int scrollState;
    private WebPageFragment.LoadListener loadListener;
    private boolean closeable;

    /**
     * Holds the delayed hide of the progress bar. Each load callback clears it first, so a hide
     * left over from an earlier load can't cut off a newer one.
     */
    private final Handler handler = new Handler();

    public WebNavigator(final Context context) {
        super(context);
        initialize(null);
    }

    public WebNavigator(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initialize(null);
    }

    public WebNavigator(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(null);
    }

    public WebNavigator(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize(null);
    }

    public final void initialize(final FragmentManager fragmentManager) {
        // Clearing first means a repeated call replaces the inflated layout instead of adding a
        // second copy.
        this.removeAllViews();

        if (fragmentManager == null) return;

        // инфлейтим и настраиваем UI
        LayoutInflater.from(getContext()).inflate(R.layout.layout_webview, this, true);
        progressBar = findViewById(R.id.progress_bar);
        progressBar.setBackgroundColor(accentColor);

        pager = (WebPager) findViewById(R.id.pager);
        // Keeps up to five pages on each side of the current one alive, so their web views are not
        // destroyed while stacked.
        pager.setOffscreenPageLimit(5);
        pager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public final void transformPage(final View view, final float position) {
                if (position < 0) {
                    // This makes the page that is leaving to the left move at 30% of the swipe.
                    // For example, at position -0.5 on a 1000 px page, the paging offset is -500
                    // and this adds 500 - 150 = 350, leaving -150. Its close button fades in up to
                    // alpha 0.15.
                    view.setTranslationX(-position * view.getWidth() + -position * (int) (view.getWidth() * -0.3f));
                    view.findViewById(R.id.close_btn).setAlpha(-position * .15f);
                } else {
                    view.setTranslationX(0);
                    view.findViewById(R.id.close_btn).setAlpha(0);
                }
            }
        });

        adapter = new WebPageAdapter(fragmentManager);
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(this);

        // set webpager top bar height to be used in intercepting swipes
        final View topBar = findViewById(R.id.topBar);
        // The height is known only after layout. The listener waits for a nonzero height, hands it
        // to the pager once, and unsubscribes. Returning true lets the frame draw.
        topBar.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public final boolean onPreDraw() {
                if (topBar.getHeight() > 0) {
                    topBar.getViewTreeObserver().removeOnPreDrawListener(this);
                    pager.setTopBarHeight(topBar.getHeight());
                }
                return true;
            }
        });
    }

    private boolean needsReload = true;

    /** Drops every page (a tab shown again starts from its first page). */
    public void reset() {
        // The adapter is refreshed only when removePagesFrom reports that pages were removed.
        if (adapter != null && adapter.removePagesFrom(0)) adapter.refresh();
    }

    public int getStackSize() {
        if (adapter == null) return 0;

        return adapter.getPageCount();
    }

    public void setCloseable(final boolean closeable) {
        this.closeable = closeable;
    }

    public void setLoadListener(final WebPageFragment.LoadListener loadListener) {
        this.loadListener = loadListener;
    }

    @Override
    public void onLoadStarted(final String url) {
        // Before initialize there is no pager or progress bar to update.
        if (pager == null) return;

        handler.removeCallbacksAndMessages(null);
        progressBar.setVisibility(VISIBLE);

        // Shows a partial bar between 30% and 80% of the pager width. For example, a 1000 px pager
        // with 45 gives 450 px.
        progressBar.getLayoutParams().width = pager.getWidth() * AppUtils.randomInt(30, 80) / 100;
        progressBar.requestLayout();

        if (loadListener == null) return;
        loadListener.onLoadStarted(url);
    }

    @Override
    public void onLoadFinished(final String url) {
        if (pager == null) return;

        handler.removeCallbacksAndMessages(null);

        // The bar fills the full width, then hides 500 ms later unless another load callback
        // cancels that first.
        progressBar.getLayoutParams().width = pager.getWidth();
        progressBar.requestLayout();

        handler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                hideProgress();
            }
        }, 500);

        if (loadListener == null) return;
        loadListener.onLoadFinished(url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(final String url) {
        // Without an adapter or listener, URLs are never overridden.
        if (adapter == null) return false;
        if (loadListener == null) return false;
        return loadListener.shouldOverrideUrlLoading(url);
    }

    final void hideProgress() {
        handler.removeCallbacksAndMessages(null);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
        // disable scrollbars while paging
        final WebPageFragment page = adapter.getPage(position);
        if (page != null) {
            if (positionOffset == 0) {
                if (page.webView != null) {
                    page.webView.setVerticalScrollBarEnabled(true);
                    page.webView.setHorizontalScrollBarEnabled(true);
                }
            } else {
                if (page.webView != null) {
                    page.webView.setVerticalScrollBarEnabled(false);
                    page.webView.setHorizontalScrollBarEnabled(false);
                }
            }
        }

        new StringBuilder("onPageScrolled() called with position = [").append(position).append("], positionOffset = [").append(positionOffset).append("], positionOffsetPixels = [").append(positionOffsetPixels).append("]");

        // Pages are trimmed only when a drag or settle ends exactly on a page.
        if (scrollState == ViewPager.SCROLL_STATE_IDLE) return;
        if (positionOffset != 0) return;
        if (adapter == null) return;

        new StringBuilder("onPageScrolled() called with position = [").append(position).append("], positionOffset = [").append(positionOffset).append("], positionOffsetPixels = [").append(positionOffsetPixels).append("]");

        // Drops every page after the one now shown. For example, with three pages, swiping back to
        // position 0 removes pages 1 and 2. The progress bar is hidden because the removed pages
        // no longer report loads. The page now on top is made the listener.
        if (adapter.removePagesFrom(position + 1)) {
            adapter.refresh();
            hideProgress();

            final WebPageFragment pageAt = adapter.getPage(position);
            if (pageAt == null) return;

            pageAt.loadListener = this;
        }
    }

    @Override
    public void onPageScrollStateChanged(final int state) {
        scrollState = state;
    }

    @Override
    public void onPageSelected(final int position) {

    }

    public WebPageFragment getCurrent() {
        if (pager == null) return null;

        final int currentItem = pager.getCurrentItem();
        // Guards against an index outside the adapter's pages.
        if (currentItem < 0) return null;
        if (currentItem >= adapter.getPageCount()) return null;

        return adapter.getPage(currentItem);
    }

    @Override
    public boolean onBackPressed() {
        final WebPageFragment current = getCurrent();
        if (current != null) {
            // The current page gets the first chance to handle back.
            if (current.onBackPressed()) return true;
        }

        // если нажата кнопка "назад", то эмулируем поведение браузера:
        // переходим на предыдущую страницу, если она есть

        if (pager == null) return false;
        // On the first page the target is -1, so going back succeeds only if the adapter returns a
        // page for that index.
        final int targetPage = pager.getCurrentItem() - 1;
        final boolean success;
        if (adapter.getPage(targetPage) != null) {
            // предыдущая страница
            pager.setCurrentItem(targetPage);
            success = true;
        } else {
            // предыдущей страницы нет
            success = false;
        }
        return success;
    }

    public final void addPage(final String url) {
        if (adapter == null) return;

        needsReload = true;

        // новая вкладка.. сразу на нее же и переключимся
        push(WebPageFragment.newInstance(url, closeable), false);
    }

    /** Puts the page on top and shows it (a raw HTML page of the modal host, or a url's page). */
    public final void push(final WebPageFragment navigatorFragment, final boolean animate) {
        if (adapter == null) return;

        // unsubscribe all pages from load listener and
        // resubscribe top page
        for (WebPageFragment webPageFragment : adapter.pages) {
            webPageFragment.loadListener = null;
        }
        navigatorFragment.loadListener = this;

        adapter.pages.add(navigatorFragment);
        adapter.refresh();

        if (pager != null) {
            // Jumps to the new last page, animated only when asked.
            pager.setCurrentItem(adapter.getPageCount() - 1, animate);
        }
    }

}
