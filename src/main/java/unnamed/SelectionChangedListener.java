package unnamed;

import co.welvotro.timer2.utils.horizontal_recycler.HorizontalRecycler;

/** A HorizontalRecycler selection listener that hears of a new centred position or of none. */
public interface SelectionChangedListener extends HorizontalRecycler.OnSelectionChangedListener {
    void onSelectionCleared();

    void onPositionChanged(int position);

    @Override
    default void onSelectionChanged(int position) {
        if (position == -1) onSelectionCleared();
        else onPositionChanged(position);
    }
}
