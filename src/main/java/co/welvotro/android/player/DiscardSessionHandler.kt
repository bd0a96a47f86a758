/*
 * When invoked, records the same stop-without-completing timer event on the guided screen as the
 * stop-guided handler, then tells the view model that discard session was clicked.
 */
package co.welvotro.android.player

import co.welvotro.android.analytics.InsightAnalyticsAction
import co.welvotro.android.analytics.InsightAnalyticsCategory
import co.welvotro.android.analytics.InsightAnalyticsScreen

internal class DiscardSessionHandler(val realm: PlayerActivity) : (Unit) -> Unit {
    override fun invoke(it: Unit) {
        realm.analyticsManager.trackEvent(InsightAnalyticsCategory.Timer, InsightAnalyticsAction.STOP_GUIDED_WITHOUT_COMPLETING, InsightAnalyticsScreen.SCREEN_GUIDED, "")
        realm.viewModel.onDiscardSessionClicked()
    }
}
