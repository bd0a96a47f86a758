// Stand-in for the IAB v3 sample's Inventory (see IabHelper): the purchases the store reports.
// The stand-in store reports none, and no product details.
package unnamed;

import java.util.HashMap;
import java.util.Map;

import co.welvotro.timer2.model.Purchase;

public class Inventory {
    private final Map<String, Purchase.Detail> purchases = new HashMap<>();
    private final Map<String, ProductDetails> details = new HashMap<>();

    /** The store's details (price) of this product, or null when it reports none. */
    public ProductDetails getProductDetails(String productId) {
        return details.get(productId);
    }

    /** The purchase of this product, or null when the store reports none. */
    public Purchase.Detail getPurchase(String productId) {
        return purchases.get(productId);
    }
}
