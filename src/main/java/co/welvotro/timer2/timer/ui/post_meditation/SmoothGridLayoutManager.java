/*
 * A GridLayoutManager whose smooth scroll to nearby targets uses SmoothGridScroller; far targets
 * keep the default behaviour.
 */
package co.welvotro.timer2.timer.ui.post_meditation;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import unnamed.SmoothGridScroller;

public class SmoothGridLayoutManager extends GridLayoutManager {

    public SmoothGridLayoutManager(final Context context, final AttributeSet attrs,
            final int defStyleAttr,
            final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public SmoothGridLayoutManager(final Context context, final int spanCount) {
        super(context, spanCount);
    }

    public SmoothGridLayoutManager(final Context context, final int spanCount, final int orientation,
            final boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    /**
     * The limit is the first visible position plus three rows of spans: first visible 10 with 3
     * spans gives 19. Position 20 uses the default scroll, while 19 or any earlier position,
     * including ones above the screen, uses the custom scroller.
     */
    @Override
    public final void smoothScrollToPosition(final RecyclerView recyclerView,
            final RecyclerView.State state, final int position) {
        // Targets more than three rows ahead use the default scrolling
        if (position > findFirstVisibleItemPosition() + getSpanCount() * 3) {
            super.smoothScrollToPosition(recyclerView, state, position);
        } else {
            final RecyclerView.SmoothScroller smoothScroller = new SmoothGridScroller(
                    this,
                    recyclerView.getContext());
            smoothScroller.setTargetPosition(position);
            startSmoothScroll(smoothScroller);
        }
    }
}
