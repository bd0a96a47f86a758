/*
 * A CoordinatorLayout behavior that lays a child out and then re-applies an offset through a
 * ViewOffsetHelper created on the first layout pass. An offset stored in pendingOffset is applied
 * on the next layout and then cleared.
 */
package unnamed;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public abstract class ViewOffsetBehavior extends Behavior {
    public ViewOffsetHelper offsetHelper;
    public int pendingOffset;

    public ViewOffsetBehavior() {
        super();
        this.pendingOffset = 0;
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout layout, View view, int layoutDirection) {
        this.layoutChild(layout, view, layoutDirection);
        if(this.offsetHelper == null) {
            this.offsetHelper = new ViewOffsetHelper(view, 6);
        }

        ViewOffsetHelper helper = this.offsetHelper;
        View helperView = (View) helper.view;
        // Top and left are captured after layoutChild, so the helper's base is the freshly
        // laid-out position that the offset is applied on top of.
        helper.layoutTop = helperView.getTop();
        helper.layoutLeft = helperView.getLeft();
        this.offsetHelper.onViewLayout();
        int offset = this.pendingOffset;
        // A pending offset of 0 is skipped, so it never resets an offset the helper already holds.
        if(offset != 0) {
            ViewOffsetHelper current = this.offsetHelper;
            if(current.offset != offset) {
                current.offset = offset;
                current.onViewLayout();
            }

            // Cleared after use so the same pending offset is not applied again on later layouts.
            this.pendingOffset = 0;
        }

        return true;
    }

    public final int getTopAndBottomOffset() {
        // Before the first layout no helper exists and the offset reads as 0.
        return this.offsetHelper == null ? 0 : this.offsetHelper.offset;
    }

    /**
     * Subclasses can override this to change how the child is placed; the default calls the
     * layout's k method with the direction and view.
     */
    public void layoutChild(CoordinatorLayout layout, View view, int layoutDirection) {
        layout.k(layoutDirection, view);
    }

    public ViewOffsetBehavior(int value) {
        super();
        this.pendingOffset = 0;
    }
}
