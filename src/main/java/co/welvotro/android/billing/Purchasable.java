package co.welvotro.android.billing;

/**
 * A store product. The full form has eight parameters (the last five as the store states them, null
 * until it does); the three-parameter form leaves those five unset.
 */
public final class Purchasable {
    private final String name;
    private final String sku;
    private final String skuType;
    private final String price;
    private final String formattedPrice;
    private final String title;
    private final String description;
    private final String currencyCode;

    public Purchasable(String name, String sku, String skuType) {
        this(name, sku, skuType, null, null, null, null, null);
    }

    public Purchasable(String name, String sku, String skuType, String price, String formattedPrice,
                       String title, String description, String currencyCode) {
        this.name = name;
        this.sku = sku;
        this.skuType = skuType;
        this.price = price;
        this.formattedPrice = formattedPrice;
        this.title = title;
        this.description = description;
        this.currencyCode = currencyCode;
    }

    public final String getName() {
        return name;
    }

    public final String getSku() {
        return sku;
    }

    /** The server's item type: the purchasable's name. */
    public final String getInsightType() {
        return name;
    }

    public final String getSkuType() {
        return skuType;
    }

    public final String getPrice() {
        return price;
    }

    public final String getFormattedPrice() {
        return formattedPrice;
    }
}
