// Stand-in for the IAB v3 sample's SkuDetails (see IabHelper): a product's price as the store gives it.
// The stand-in store gives none.
package unnamed;

public class ProductDetails {
    public final String price;
    public final long priceMicros;
    public final String currencyCode;

    public ProductDetails(String price, long priceMicros, String currencyCode) {
        this.price = price;
        this.priceMicros = priceMicros;
        this.currencyCode = currencyCode;
    }
}
