/*
 * Shows a screen where the user rates a course and writes a message, then hands the result back to
 * the caller. createIntent packs the user's existing RatingFromUser, and onCreate reads it to
 * prefill the rating bar, title and message field. onCreate also wires three streams: cancel,
 * rating changes that toggle the submit button and title, and submit, which returns a
 * CourseReviewFromUser under BK_COURSE_USER_REVIEW with RESULT_OK. Cancel and back finish with the
 * custom animation without setting any result.
 */
package co.welvotro.android.courses.view.review

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import co.welvotro.android.courses.model.CourseReviewFromUser
import co.welvotro.android.courses.model.RatingFromUser
import co.welvotro.android.ui.module.view.RatingBarVectorFix
import co.welvotro.timer.ui.activity.BaseActivity
import java.util.concurrent.TimeUnit
import unnamed.DimensionUtils
import unnamed.R2
import com.jakewharton.rxbinding2.widget.RxRatingBar
import com.jakewharton.rxbinding2.view.RxView

class CourseAddReviewActivity : BaseActivity() {

    companion object {
        /**
         * Extra key for the launch input; onCreate ignores its value unless it is a
         * RatingFromUser.
         */
        const val BK_COURSE_USER_PRESENT_REVIEW = "BK_COURSE_USER_PRESENT_REVIEW"

        /**
         * Extra key of the result Intent that holds the submitted CourseReviewFromUser.
         */
        const val BK_COURSE_USER_REVIEW = "BK_COURSE_USER_REVIEW"

        fun createIntent(context: Context, userPresentReview: RatingFromUser): Intent {
            val intent = Intent(context, CourseAddReviewActivity::class.java)
            intent.putExtra(BK_COURSE_USER_PRESENT_REVIEW, userPresentReview)
            return intent
        }

        fun finishActivity(activity: CourseAddReviewActivity) {
            activity.finishWithCustomAnimation()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R2.layout.it_ui_course_add_review_activity)

        // Goes through onBackPressed, so cancelling also finishes without a result and the caller
        // gets the default cancelled code.
        val addReviewCancelClicks = findViewById<AppCompatTextView>(R2.id.courseAddReviewCancel)!!
        RxView.clicks(addReviewCancelClicks).subscribe {
            DimensionUtils.hideKeyboard(this)
            onBackPressed()
        }

        val ratingBar = findViewById<RatingBarVectorFix>(R2.id.courseAddReviewRatingBar)!!
        val ratingBarChanges = RxRatingBar.ratingChanges(ratingBar)
        // Rating events in the first 250 ms after subscribing are dropped, which covers the value
        // emitted on subscribe and the prefill set later in onCreate, so the prefill's title
        // stands. After that, a rating of 3 shows submit and the thanks text, while 0 hides submit
        // and asks for a rating.
        ratingBarChanges.skip(250, TimeUnit.MILLISECONDS).subscribe { rating ->
            if (rating > 0f) {
                val reviewEnterSubmitButton = findViewById<AppCompatTextView>(R2.id.courseAddReviewEnterSubmitButton)!!
                reviewEnterSubmitButton.visibility = View.VISIBLE
                val reviewTitleMessage = findViewById<AppCompatTextView>(R2.id.courseAddReviewTitleMessage)!!
                reviewTitleMessage.text = getString(R2.string.comments_edit_thanks)
            } else {
                val reviewEnterSubmitButton = findViewById<AppCompatTextView>(R2.id.courseAddReviewEnterSubmitButton)!!
                reviewEnterSubmitButton.visibility = View.INVISIBLE
                val reviewTitleMessage = findViewById<AppCompatTextView>(R2.id.courseAddReviewTitleMessage)!!
                reviewTitleMessage.text = getString(R2.string.comments_edit_add_rating)
            }
        }

        val addReviewSubmitClicks = findViewById<AppCompatTextView>(R2.id.courseAddReviewEnterSubmitButton)!!
        RxView.clicks(addReviewSubmitClicks).subscribe {
            DimensionUtils.hideKeyboard(this)

            // Rating and message are read at click time rather than taken from the rating stream.
            val ratingBar = findViewById<RatingBarVectorFix>(R2.id.courseAddReviewRatingBar)!!
            val rating = ratingBar.rating

            val messageEditText = findViewById<AppCompatEditText>(R2.id.courseAddReviewMessageEditText)!!
            val message = messageEditText.text.toString()

            val reviewFromUser = CourseReviewFromUser(rating, message)

            val result = Intent()
            result.putExtra(BK_COURSE_USER_REVIEW, reviewFromUser)
            setResult(Activity.RESULT_OK, result)
            finishActivity(this)
        }

        // Falls back to null when the extra is missing or of another type, which leaves the
        // layout's defaults untouched.
        val userPresentReview =
            if (intent.hasExtra(BK_COURSE_USER_PRESENT_REVIEW) && intent.getSerializableExtra(
                    BK_COURSE_USER_PRESENT_REVIEW) is RatingFromUser) {
                intent.getSerializableExtra(BK_COURSE_USER_PRESENT_REVIEW) as RatingFromUser
            } else null

        if (userPresentReview != null) {
            val reviewRatingBar = findViewById<RatingBarVectorFix>(R2.id.courseAddReviewRatingBar)!!
            reviewRatingBar.rating = userPresentReview.userRating

            if (userPresentReview.presentCommentEntry == null) {
                val addReviewMessage = findViewById<AppCompatTextView>(R2.id.courseAddReviewTitleMessage)!!
                addReviewMessage.text = getString(R2.string.comments_edit_add_rating)
            } else {
                val addReviewMessage = findViewById<AppCompatTextView>(R2.id.courseAddReviewTitleMessage)!!
                addReviewMessage.text = getString(R2.string.comments_edit_your_rating)
            }

            val messageEditText = findViewById<AppCompatEditText>(R2.id.courseAddReviewMessageEditText)!!
            // Empty text when there is no present comment entry.
            messageEditText.setText(userPresentReview.presentCommentEntry?.message ?: "")
        }
    }

    /**
     * Finishes with the custom animation instead of the default back handling; no result is set
     * here.
     */
    override fun onBackPressed() {
        finishWithCustomAnimation()
    }
}
