package co.welvotro.timer2.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Something for sale, known by its id and the store's product (iap) ids that unlock it. One
 * instance stands for each id (getOrCreate), so every Purchasable naming it shares its state.
 */
public final class Purchase {
    public static final List<Purchase> PURCHASES = new ArrayList<>();

    public final String uniqueId;
    public final String[] iapIds;
    private boolean purchased;

    private Purchase(String uniqueId, String[] iapIds) {
        this.uniqueId = uniqueId;
        this.iapIds = iapIds;
    }

    /** The purchase with this id, created (with these iap ids) when there is none yet. */
    public static Purchase getOrCreate(String uniqueId, String... iapIds) {
        synchronized (PURCHASES) {
            for (Purchase purchase : PURCHASES) {
                if (purchase.uniqueId.equals(uniqueId)) return purchase;
            }
            Purchase purchase = new Purchase(uniqueId, iapIds);
            PURCHASES.add(purchase);
            return purchase;
        }
    }

    public boolean isPurchased() {
        return purchased;
    }

    public void setPurchased(boolean purchased) {
        this.purchased = purchased;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Purchase && uniqueId.equals(((Purchase) o).uniqueId);
    }

    @Override
    public int hashCode() {
        return uniqueId.hashCode();
    }

    @Override
    public String toString() {
        return "Purchase{" + uniqueId + " " + Arrays.toString(iapIds) + (purchased ? " purchased" : "") + '}';
    }

    /** The answer of a purchase check: done, or failed with the id of a message (0 for none). */
    public interface Callback {
        void onSuccess();

        void onError(int messageId);
    }

    /** A purchase the store reports; state 0 is purchased. */
    public static final class Detail {
        public final String productId;
        public final int purchaseState;
        /** The developer payload the purchase was made with (the buyer's id). */
        public String payload;

        public Detail(String productId, int purchaseState) {
            this.productId = productId;
            this.purchaseState = purchaseState;
        }

        public int getPurchaseState() {
            return purchaseState;
        }
    }
}
