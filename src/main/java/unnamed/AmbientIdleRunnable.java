/*
 * Each run scrolls the activity's recycler one item past the centered one, then posts itself again
 * three seconds later on the activity's handler.
 */
package unnamed;

import android.text.format.DateUtils;

import co.welvotro.timer2.timer.ui.configuration.ambient_sounds.PurchasableAmbientActivity;
import co.welvotro.timer2.utils.horizontal_recycler.HorizontalRecycler;

/** While nobody touches the preview, moves it on to the next sound every few seconds. */
public final class AmbientIdleRunnable implements Runnable {
    private final PurchasableAmbientActivity activity;

    public AmbientIdleRunnable(PurchasableAmbientActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        HorizontalRecycler recycler = PurchasableAmbientActivity.getRecycler(activity);
        int position = recycler.getCenteredPosition();
        // With no item centered (-1) the scroll is skipped, but the next run is still scheduled.
        if (position != -1) recycler.smoothScrollToPosition(position + 1);
        PurchasableAmbientActivity.getHandler(activity).postDelayed(this, DateUtils.SECOND_IN_MILLIS * 3);
    }
}
