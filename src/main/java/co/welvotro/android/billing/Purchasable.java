package co.welvotro.android.billing;

public final class Purchasable {
    private final String name;
    private final String sku;
    private final String skuType;

    public Purchasable(String name, String sku, String skuType) {
        this.name = name;
        this.sku = sku;
        this.skuType = skuType;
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
}
