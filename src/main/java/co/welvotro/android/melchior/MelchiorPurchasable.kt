package co.welvotro.android.melchior

/** A premium plan the store sells: its SKU, name and price as shown. */
data class MelchiorPurchasable(val sku: String, val title: String, val price: String)
