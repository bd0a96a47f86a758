/*
 * Shows the over-scroll glow only when a linear list holds more items than fit on screen. On each
 * touch-down, the LinearLayoutManager captured in setLayoutManager is used to check whether the
 * first and last items are both fully visible, and only then is the event passed on.
 */
package co.welvotro.timer2.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class OverScrollingRecyclerView extends RecyclerView {
    private final String className = getClass().getName();
    private LinearLayoutManager layoutManager;

    public OverScrollingRecyclerView(Context context) {
        super(context);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    public OverScrollingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    public OverScrollingRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Example: with 5 items and positions 0 to 4 all fully visible, first is 0 and last is 4,
        // equal to itemCount - 1, so the glow is turned off; an empty list gives -1 for both and
        // also turns it off.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && layoutManager != null) {

            // Check if we can use over-scroll at the beginning of the move
            if (layoutManager.findFirstCompletelyVisibleItemPosition() <= 0
                    && layoutManager.findLastCompletelyVisibleItemPosition() >= layoutManager.getItemCount() - 1) {

                setOverScrollMode(View.OVER_SCROLL_NEVER);
            }
            else {
                setOverScrollMode(View.OVER_SCROLL_ALWAYS);
            }
        }
        return super.dispatchTouchEvent(ev);
    }


    @Override
    public void setLayoutManager(RecyclerView.LayoutManager layout) {
        super.setLayoutManager(layout);
        // Only linear managers, subclasses included, are tracked; until one is set,
        // dispatchTouchEvent leaves the mode at the NEVER set by the constructors.
        if (layout instanceof LinearLayoutManager) {
            layoutManager = (LinearLayoutManager) layout;
        }
    }
}
