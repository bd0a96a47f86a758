/*
 * Holds one store purchase as fixed values; PurchaseRequests copies its token and time into the
 * server report, and PurchaseStorage removes a record by matching its token.
 */
package unnamed;

/** A purchase the store reported: its product and token. */
public class PurchaseRecord {
    private final String sku;
    private final String purchaseToken;
    private final long purchaseTime;

    public PurchaseRecord(String sku, String purchaseToken, long purchaseTime) {
        this.sku = sku;
        this.purchaseToken = purchaseToken;
        this.purchaseTime = purchaseTime;
    }

    public String getSku() {
        return sku;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }
}
