package unnamed

import co.welvotro.android.premium.model.PremiumPlanPage

/** What the Flutter page asks the paywall for: the content the user tried to open. */
data class PayWallArgs(
    val mediaItemId: String?,
    val mediaItemName: String?,
    val courseId: String?,
    val courseName: String?,
    val courseLength: Int?,
    val publisherId: String?,
    val publisherName: String?,
    val dailyInsightItemId: String?,
    val dailyInsightName: String?
) {
    /** The paywall page for that content (the premium plan opens all of it). */
    val premiumPlanPage: PremiumPlanPage get() = PremiumPlanPage.AccessToAllCoursesPage
}
