/*
 * Makes the app bar's fling follow the direction of the last nested scroll, which
 * onNestedPreScroll records in a shared flag before onNestedFling reads it. When the fling moves
 * toward the top of a RecyclerView, the fling is marked consumed when the first laid-out child's
 * adapter position is above 3.
 */
package co.welvotro.timer2.utils;

import android.content.Context;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.appbar.AppBarLayout;
import android.util.AttributeSet;
import android.view.View;

public final class FlingBehavior extends AppBarLayout.Behavior {

    /**
     * Set on every nested pre-scroll; a dy of zero counts as not scrolling down.
     */
    private boolean scrollingDown;

    public FlingBehavior() {}

    public FlingBehavior(Context c, AttributeSet attrs) {
        super(c, attrs);
    }

    // Align the fling direction with the direction of the last nested scroll
    @Override
    public final boolean onNestedFling(CoordinatorLayout coordinatorLayout, AppBarLayout child,
            View target, float velocityX, float velocityY, boolean consumed) {
        // A positive velocity after an upward scroll, or a negative one after a downward scroll,
        // is negated.
        if ((velocityY > 0 && !scrollingDown) || (velocityY < 0 && scrollingDown)) {
            velocityY = velocityY * -1;
        }

        if (target instanceof RecyclerView && velocityY < 0) {
            final RecyclerView recyclerView = (RecyclerView) target;
            final View firstChild = recyclerView.getChildAt(0);
            final int childAdapterPosition = recyclerView.getChildAdapterPosition(firstChild);
            // For example, first child at adapter position 5 gives true, while position 2 gives
            // false; this replaces the caller's value before it reaches super.
            consumed = childAdapterPosition > 3;
        }
        return super.onNestedFling(coordinatorLayout, child, target, velocityX,  velocityY, consumed);
    }

    @Override
    public final void onNestedPreScroll(final CoordinatorLayout coordinatorLayout, AppBarLayout child,
                                  View target, int dx, int dy, int[] consumed, int type) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);

        scrollingDown = dy > 0;
    }
}
