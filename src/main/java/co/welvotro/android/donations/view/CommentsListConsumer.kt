/*
 * Replaces the adapter's comment list with each emitted list, tells the adapter its data changed,
 * and then turns off the activity's pull-to-refresh spinner.
 */
package co.welvotro.android.donations.view

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import co.welvotro.android.comments.CommentEntry
import io.reactivex.functions.Consumer
import unnamed.R2

class CommentsListConsumer(
    private val activity: DonationsActivity,
    private val adapter: DonationsAdapter
) : Consumer<List<CommentEntry>> {

    override fun accept(it: List<CommentEntry>) {
        adapter.comments = it
        adapter.notifyDataSetChanged()
        // An empty list still replaces the old one and stops the spinner; the layout must contain
        // this view or the non-null assertion throws.
        val layout = activity.findViewById<SwipeRefreshLayout>(R2.id.donationActivitySwipeRefreshLayout)!!
        layout.isRefreshing = false
    }

}
