package unnamed

import co.welvotro.android.billing.CurrentPurchasedItem
import co.welvotro.android.melchior.MelchiorPurchasable

/** A section of the subscription page: its title and a line under it, if any. */
enum class MySubscriptionSection(@JvmField val titleRes: Int, @JvmField val descriptionRes: Int?) {
    CurrentPlan(R.string.my_subscription_current_plan, null),
    AvailablePlans(R.string.my_subscription_available_plans, R.string.my_subscription_available_plans_description)
}

/** A plan's card: what it is, and the user's purchase of it when they hold it. */
data class SubscriptionCardSection(val purchasable: MelchiorPurchasable, val currentPurchasedItem: CurrentPurchasedItem?)
