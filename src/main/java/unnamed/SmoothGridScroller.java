package unnamed;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;

/**
 * The smooth scroller a SmoothGridLayoutManager uses for near targets: it scrolls through the
 * grid's rows to the target (the grid gives the direction).
 */
public class SmoothGridScroller extends LinearSmoothScroller {
    public SmoothGridScroller(GridLayoutManager layoutManager, Context context) {
        super(context);
    }
}
