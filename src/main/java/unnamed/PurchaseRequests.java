package unnamed;

import co.welvotro.android.billing.ServerPurchasedItemRequest;

/** Builds the request that reports a store purchase to the server. */
public final class PurchaseRequests {
    private PurchaseRequests() {
    }

    public static ServerPurchasedItemRequest create(PurchaseRecord record, String skuType, String insightType, String flags) {
        return new ServerPurchasedItemRequest(record.getPurchaseTime(), record.getPurchaseToken(),
                insightType != null ? insightType : skuType, flags != null ? flags : "", false);
    }
}
