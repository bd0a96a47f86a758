package unnamed

/**
 * Whether the user has premium: a premium purchase the store (the billing stand-in, unpaid) holds.
 */
class MelchiorPurchaseRepository(private val purchaseManager: PurchaseManager) {
    fun isPremium(): Boolean = purchaseManager.purchaseStorage.unconsumedPurchases.any { it.sku == PREMIUM_SKU }

    companion object {
        const val PREMIUM_SKU = "insight_premium"
    }
}
