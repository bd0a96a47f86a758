package co.welvotro.timer2.timer.ui.post_meditation;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import unnamed.SmoothGridScroller;
import unnamed.akw;
import unnamed.aky;

/**
 * A GridLayoutManager that uses SmoothGridScroller for targets near the current position.
 */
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

    @Override
    public final void a(final RecyclerView recyclerView,
            final aky state, final int position) {
        // Targets more than three rows ahead use the default scrolling
        if (position > m() + b * 3) {
            super.a(recyclerView, state, position);
        } else {
            final akw smoothScroller = new SmoothGridScroller(
                    this,
                    recyclerView.getContext());
            smoothScroller.g = position;
            a(smoothScroller);
        }
    }
}
