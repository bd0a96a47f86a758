/*
 * A RecyclerView that turns the over-scroll edge effect off in every constructor and turns it on
 * for good after the first scroll with a positive horizontal or vertical delta.
 */
package co.welvotro.ui.settings;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class ConsciousRecyclerView extends RecyclerView {
    @SuppressWarnings({"unused"})
    private final String className = getClass().getName();

    public ConsciousRecyclerView(Context context) {
        super(context);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    public ConsciousRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    public ConsciousRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);

        // the over-scroll effect is only enabled once the list has been scrolled
        if (dx > 0 || dy > 0) {
            setOverScrollMode(OVER_SCROLL_ALWAYS);
        }
    }
}
