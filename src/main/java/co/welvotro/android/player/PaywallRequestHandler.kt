/*
 * Opens the premium plan screen for a playable, filled in with its ID, thumbnail URL and course ID
 * and name.
 */
package co.welvotro.android.player

import co.welvotro.android.premium.model.PremiumPlanPage
import co.welvotro.android.premium.view.PremiumPlanActivity
import unnamed.ActivityNavigator
import unnamed.Playable

internal class PaywallRequestHandler(val realm: PlayerActivity) : (Playable) -> Unit {
    override fun invoke(playable: Playable) {
        // Navigation is skipped when the activity is already finishing, so no screen is launched
        // from an activity that is closing.
        if (realm.isFinishing) return
        ActivityNavigator.navigate(realm, PremiumPlanActivity.getIntent(context = realm, openedApproachAuto = PremiumPlanPage.InsightPremium, contentId = playable.id,
                courseImageUrl = playable.thumbnailUrl, courseId = playable.course.id, courseName = playable.course.name))
    }
}
