package unnamed

/**
 * Whether the user has premium: a premium purchase the store (the billing stand-in, unpaid) holds.
 */
class MelchiorPurchaseRepository(private val purchaseManager: PurchaseManager) {
    fun isPremium(): Boolean = purchaseManager.purchaseStorage.unconsumedPurchases.any { it.sku == PREMIUM_SKU }

    /** The purchase state a shared link's influencer is saved with: premium or not. */
    fun getPurchaseState(): Boolean = isPremium()

    companion object {
        const val PREMIUM_SKU = "insight_premium"
    }
}
