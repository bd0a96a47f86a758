// Stand-in for the IAB v3 sample's Inventory (see IabHelper): the purchases the store reports.
// The stand-in store reports none.
package unnamed;

import java.util.HashMap;
import java.util.Map;

import co.welvotro.timer2.model.Purchase;

public class Inventory {
    private final Map<String, Purchase.Detail> purchases = new HashMap<>();

    /** The purchase of this product, or null when the store reports none. */
    public Purchase.Detail getPurchase(String productId) {
        return purchases.get(productId);
    }
}
