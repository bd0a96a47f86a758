/*
 * Shows the premium paywall for one course, writing the course title and length into its text. Two
 * getIntent forms build the launch intent, and onCreate reads the title and day count back. For
 * each value it prefers the BK_ key and otherwise falls back to an older key.
 */
package co.welvotro.android.premium.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import co.welvotro.android.premium.model.PremiumPlanPage
import co.welvotro.timer.ui.activity.BaseActivity
import unnamed.R

/** The premium paywall: what premium opens (here the course the user asked for). */
class PremiumPlanActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.it_ui_premium_plan_activity)
        // The title falls back to "EXTRA_COURSE_NAME". The day count falls back to
        // "EXTRA_COURSE_LENGTH" and then 0. Intents from the second getIntent carry no days, so
        // they show 0 unless that older key is set.
        findViewById<TextView>(R.id.premiumPlanCourseTextView)!!.text =
                getString(R.string.premium_course_access, intent.getStringExtra(BK_COURSE_TITLE) ?: intent.getStringExtra("EXTRA_COURSE_NAME"),
                        intent.getIntExtra(BK_COURSE_DAYS, intent.getIntExtra("EXTRA_COURSE_LENGTH", 0)))
    }

    companion object {
        /**
         * Holds the PremiumPlanPage's enum name, so renaming a constant changes the stored value.
         */
        const val BK_PAGE = "BK_PREMIUM_PLAN_PAGE"
        const val BK_COURSE_ID = "BK_COURSE_ID"
        const val BK_COURSE_TITLE = "BK_COURSE_TITLE"
        const val BK_COURSE_DAYS = "BK_COURSE_DAYS"
        const val BK_PUBLISHER_ID = "BK_PUBLISHER_ID"
        const val BK_PUBLISHER_NAME = "BK_PUBLISHER_NAME"

        /**
         * The full course form: page, course id, title, length in days and publisher.
         */
        fun getIntent(context: Context, premiumPlanPage: PremiumPlanPage, courseId: String, courseTitle: String,
                      courseDays: Int, coursePublisherId: String, coursePublisherName: String): Intent =
                Intent(context, PremiumPlanActivity::class.java)
                        .putExtra(BK_PAGE, premiumPlanPage.name)
                        .putExtra(BK_COURSE_ID, courseId)
                        .putExtra(BK_COURSE_TITLE, courseTitle)
                        .putExtra(BK_COURSE_DAYS, courseDays)
                        .putExtra(BK_PUBLISHER_ID, coursePublisherId)
                        .putExtra(BK_PUBLISHER_NAME, coursePublisherName)

        // The paywall of a premium course's day, from the player.
        const val BK_CONTENT_ID = "BK_CONTENT_ID"
        const val BK_COURSE_IMAGE_URL = "BK_COURSE_IMAGE_URL"

        /**
         * The player's form carries no day count or publisher. courseImageUrl may be null and is
         * stored as a null extra.
         */
        fun getIntent(context: Context, openedApproachAuto: PremiumPlanPage, contentId: String, courseImageUrl: String?,
                      courseId: String, courseName: String): Intent =
                Intent(context, PremiumPlanActivity::class.java)
                        .putExtra(BK_PAGE, openedApproachAuto.name)
                        .putExtra(BK_CONTENT_ID, contentId)
                        .putExtra(BK_COURSE_IMAGE_URL, courseImageUrl)
                        .putExtra(BK_COURSE_ID, courseId)
                        .putExtra(BK_COURSE_TITLE, courseName)
    }
}
