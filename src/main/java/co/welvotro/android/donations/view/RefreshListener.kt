/*
 * Passes each refresh gesture from the SwipeRefreshLayout straight to the activity's view model.
 */
package co.welvotro.android.donations.view

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

class RefreshListener(private val activity: DonationsActivity) : SwipeRefreshLayout.OnRefreshListener {

    override fun onRefresh() {
        activity.viewModel.refresh()
    }

}
