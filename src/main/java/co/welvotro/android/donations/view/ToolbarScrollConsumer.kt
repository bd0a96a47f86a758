/*
 * Reacts to each vertical scroll offset by updating the toolbar's elevation and, when the list
 * nears its end, asking the view model for more items.
 */
package co.welvotro.android.donations.view

import androidx.recyclerview.widget.LinearLayoutManager
import co.welvotro.android.ui.module.view.InsightToolbar
import unnamed.ActivityNavigator
import unnamed.BaseFragment
import io.reactivex.functions.Consumer
import unnamed.R2

class ToolbarScrollConsumer(
    private val activity: DonationsActivity,
    private val manager: LinearLayoutManager
) : Consumer<Int> {

    override fun accept(offsetY: Int) {
        val toolbar = activity.findViewById<InsightToolbar>(R2.id.donationActivityToolbar)!!
        // The flag passed for elevation is true only while the list is scrolled away from the top,
        // meaning the offset is above zero.
        ActivityNavigator.updateToolbarElevation(activity, toolbar, offsetY > 0)
        val last = manager.itemCount
        // Example: with 20 items, the last visible position at 15 and a threshold of 5, the check
        // 20 <= 20 holds and loadMore runs. The check then runs again on every further scroll
        // event inside that window.
        val visibleLast = manager.findLastVisibleItemPosition()
        // Request the next page once the list is scrolled close to its end
        if (last <= visibleLast + BaseFragment.visibleThreshold())
            activity.viewModel.loadMore()
    }

}
