/*
 * The price tier a course's metadata carries: free or premium.
 */
package co.welvotro.android.courses.model

enum class CoursePurchaseTier { INSIGHT_FREE_COURSE, INSIGHT_PREMIUM_COURSE }
