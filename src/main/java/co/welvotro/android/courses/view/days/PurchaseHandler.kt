/*
 * Shows the subscription purchase flow for a course meta while the activity is active, and
 * otherwise records it as a pending purchase balance dialog.
 */
package co.welvotro.android.courses.view.days

import co.welvotro.android.courses.model.CourseMeta

class PurchaseHandler(private val activity: CourseDaysActivity) : (CourseMeta) -> Unit {

    override fun invoke(it: CourseMeta) {
        if (activity.isActiveOf()) {
            activity.showPurchaseSubscriptionFor(it)
        } else {
            activity.setPendingStartPurchaseBalanceDialog(it)
        }
    }
}
