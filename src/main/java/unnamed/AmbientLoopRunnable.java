package unnamed;

import co.welvotro.timer2.timer.ui.configuration.ambient_sounds.PurchasableAmbientActivity;

/** Ends a sound's preview once its loops are over, and lets the preview scroll on by itself. */
public final class AmbientLoopRunnable implements Runnable {
    private final PurchasableAmbientActivity activity;

    public AmbientLoopRunnable(PurchasableAmbientActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        PurchasableAmbientActivity.getAdapter(activity).resetPlayback();
        PurchasableAmbientActivity.resumeAutoScroll(activity);
    }
}
