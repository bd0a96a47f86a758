package co.welvotro.android.premium.model

/** Which paywall page the premium screen opens on. */
enum class PremiumPlanPage { AccessToAllCoursesPage, InsightPremium }
