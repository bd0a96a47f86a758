/*
 * Function object bound to a PlayerActivity that, when invoked, records a stop-without-completing
 * timer event on the guided screen and then asks the view model to stop the guided session.
 */
package co.welvotro.android.player

import co.welvotro.android.analytics.InsightAnalyticsAction
import co.welvotro.android.analytics.InsightAnalyticsCategory
import co.welvotro.android.analytics.InsightAnalyticsScreen

internal class PlayerActivityBindUIElements32(val realm: PlayerActivity) : (Unit) -> Unit {
    override fun invoke(it: Unit) {
        realm.peekAnalyticsManager().track(InsightAnalyticsCategory.Timer, InsightAnalyticsAction.STOP_GUIDED_WITHOUT_COMPLETING, InsightAnalyticsScreen.SCREEN_GUIDED, "")
        realm.viewModel.onStopGuided()
    }
}
