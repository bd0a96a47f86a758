package unnamed;

import android.view.MotionEvent;
import android.view.View;

/** Starts dragging a segment row on a long press, from the press's down event. */
public interface DragCallback {
    void startDrag(View view, MotionEvent downEvent);
}
