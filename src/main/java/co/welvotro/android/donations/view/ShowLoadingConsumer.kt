/*
 * Turns the activity's refresh spinner on for each Unit event. The two comment-list consumers turn
 * it off again once their data arrives.
 */
package co.welvotro.android.donations.view

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import io.reactivex.functions.Consumer
import unnamed.R2

class ShowLoadingConsumer(private val activity: DonationsActivity) : Consumer<Unit> {

    override fun accept(it: Unit) {
        val layout = activity.findViewById<SwipeRefreshLayout>(R2.id.donationActivitySwipeRefreshLayout)!!
        layout.isRefreshing = true
    }

}
