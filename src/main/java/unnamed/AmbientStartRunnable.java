package unnamed;

import co.welvotro.timer2.timer.ui.configuration.ambient_sounds.PurchasableAmbientActivity;

/** Starts the preview's auto-scroll once the recycler is laid out. */
public final class AmbientStartRunnable implements Runnable {
    private final PurchasableAmbientActivity activity;

    public AmbientStartRunnable(PurchasableAmbientActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        PurchasableAmbientActivity.resumeAutoScroll(activity);
    }
}
