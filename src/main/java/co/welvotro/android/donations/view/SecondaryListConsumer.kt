/*
 * Works like the main comment consumer but fills the adapter's secondaryComments instead.
 * Whichever of the two lists arrives first stops the shared refresh spinner.
 */
package co.welvotro.android.donations.view

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import co.welvotro.android.comments.CommentEntry
import io.reactivex.functions.Consumer
import unnamed.R2

class SecondaryListConsumer(
    private val activity: DonationsActivity,
    private val adapter: DonationsAdapter
) : Consumer<List<CommentEntry>> {

    override fun accept(it: List<CommentEntry>) {
        adapter.secondaryComments = it
        adapter.notifyDataSetChanged()
        // The activity's layout must contain this SwipeRefreshLayout, or the non-null assertion
        // throws.
        val layout = activity.findViewById<SwipeRefreshLayout>(R2.id.donationActivitySwipeRefreshLayout)!!
        layout.isRefreshing = false
    }

}
