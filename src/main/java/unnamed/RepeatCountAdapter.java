package unnamed;

import co.welvotro.timer2.utils.horizontal_recycler.HorizontalRecycler;

/** How often an interval bell repeats: endlessly at position 0, else that many times (up to 99). */
public class RepeatCountAdapter extends CountAdapter {
    public RepeatCountAdapter(HorizontalRecycler recycler) {
        super(recycler, 100);
    }

    @Override
    protected String getLabel(int position) {
        return position == 0 ? "\u221e" : String.valueOf(position);
    }
}
