package unnamed;

import android.graphics.PointF;

import co.welvotro.timer2.image_editor.TouchPointerTracker;

import java.util.List;

/**
 * The state of a two-finger rotation: the pointers down, the last positions of the first two,
 * the angle turned since then and the focus between them. Its owner fills it from touch events.
 */
public class RotationGestureTracker {
    public final Listener listener;
    public final List<Integer> pointers;
    public float firstX, firstY, secondX, secondY;
    public float angle;
    public final PointF focus = new PointF();

    public RotationGestureTracker(Listener listener, TouchPointerTracker pointers) {
        this.listener = listener;
        this.pointers = pointers;
    }

    /** The owner of a rotation gesture. */
    public interface Listener {
    }
}
