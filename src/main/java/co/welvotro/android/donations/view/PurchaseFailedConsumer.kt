/*
 * On each Unit event, reads the purchase-failed string resource and passes it, with the activity's
 * root layout, to ActivityNavigator.createMessage, then shows the returned message.
 */
package co.welvotro.android.donations.view

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import unnamed.ActivityNavigator
import io.reactivex.functions.Consumer
import unnamed.R2

class PurchaseFailedConsumer(private val activity: DonationsActivity) : Consumer<Unit> {

    override fun accept(it: Unit) {
        val view: View = activity.findViewById<ConstraintLayout>(R2.id.donationActivityRootView)!!
        val message = activity.getString(R2.string.label_donation_purchase_failed)
        ActivityNavigator.createMessage(activity, view, message).show()
    }

}
