package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Billing stand-in: the purchases the store reported and not yet consumed. The store makes no
 * purchase here (the app stays unpaid); only a test's own call to {@link #addPurchase} adds one.
 */
public class PurchaseStorage {
    /** Set when a purchase flow finished and its purchase waits to be consumed. */
    public boolean needsConsume;
    private final List<PurchaseRecord> unconsumed = new ArrayList<>();

    public synchronized List<PurchaseRecord> getUnconsumedPurchases() {
        return new ArrayList<>(unconsumed);
    }

    public synchronized void addPurchase(PurchaseRecord record) {
        unconsumed.add(record);
    }

    /** Consumes the purchase with this token; it is no longer reported. */
    public synchronized void consumePurchase(String purchaseToken, Runnable onConsumed) {
        for (int i = unconsumed.size() - 1; i >= 0; i--) {
            if (unconsumed.get(i).getPurchaseToken().equals(purchaseToken)) {
                unconsumed.remove(i);
            }
        }
        if (onConsumed != null) {
            onConsumed.run();
        }
    }

    /** Kotlin's default-arguments form of {@link #consumePurchase}. */
    public static void consumePurchase$default(PurchaseStorage storage, String purchaseToken, Runnable onConsumed, int mask) {
        storage.consumePurchase(purchaseToken, (mask & 2) != 0 ? null : onConsumed);
    }
}
