package unnamed;

import android.content.Context;

/** The old app's purchase analytics events, written to the log. */
public enum PurchaseEvent {
    PURCHASE_START, PURCHASE_COMPLETE, RESTORE_START, RESTORE_COMPLETE;

    public final void track(EventSource source, Context context, String productId) {
        Logger2.log("Analytics event " + name() + " from " + source + ": " + productId);
    }
}
