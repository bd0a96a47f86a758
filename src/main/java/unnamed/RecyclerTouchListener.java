package unnamed;

import android.view.MotionEvent;

/** Hears of touches on a HorizontalRecycler, and of its flings starting and ending. */
public interface RecyclerTouchListener {
    boolean onRecyclerTouch(MotionEvent event);

    void onRecyclerTouchEnd(MotionEvent event);

    void onFlingChanged(boolean started);
}
