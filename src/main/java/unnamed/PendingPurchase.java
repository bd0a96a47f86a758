package unnamed;

import co.welvotro.android.billing.Purchasable;

/** A purchase flow that was started and waits for the store's answer. */
public class PendingPurchase {
    public final Purchasable purchasable;
    public final String flags;

    public PendingPurchase(Purchasable purchasable, String flags) {
        this.purchasable = purchasable;
        this.flags = flags;
    }
}
