/*
 * Gives a horizontal picker one item per entry of PREPARATION_VALUES and turns a picker position
 * back into seconds.
 */
package unnamed;

import co.welvotro.timer2.utils.horizontal_recycler.HorizontalRecycler;

/** The preparation times a timer can take before its session, in seconds. */
public class PreparationAdapter extends CountAdapter {
    public static final int[] PREPARATION_VALUES = {0, 5, 10, 15, 20, 30, 45, 60, 90, 120, 180, 300};

    public PreparationAdapter(HorizontalRecycler recycler) {
        super(recycler, PREPARATION_VALUES.length);
    }

    public static int getPreparationValue(int position) {
        // Clamps: a negative position gives 0 seconds, and one past the end gives the last entry,
        // 300.
        return position < 0 ? 0 : PREPARATION_VALUES[Math.min(position, PREPARATION_VALUES.length - 1)];
    }

    @Override
    protected String getLabel(int position) {
        int seconds = PREPARATION_VALUES[position];
        // For example 45 gives "45s", 90 gives "1m 30s" and 120 gives "2m".
        return seconds < 60 ? seconds + "s" : seconds / 60 + "m" + (seconds % 60 == 0 ? "" : " " + seconds % 60 + "s");
    }
}
