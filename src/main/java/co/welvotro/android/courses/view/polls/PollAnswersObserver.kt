/*
 * Consumes a course-day answers emission for the poll screen and updates the activity's views from
 * it, looking each view up by id on every call.
 */
package co.welvotro.android.courses.view.polls

import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import co.welvotro.android.courses.model.CourseDayAnswers
import io.reactivex.functions.Consumer
import unnamed.R
import unnamed.ViewUtils

/*
 * PollAnswersObserver.kt
 *
 * This class handles the hiding progressbar view and shows the user answer.
 *
 */
class PollAnswersObserver(private val activity: CoursePollActivity) : Consumer<CourseDayAnswers> {
    override fun accept(courseDayAnswers: CourseDayAnswers) {

        // The !! throws a NullPointerException if a view is missing, so this must only run while
        // the poll layout is inflated.
        val progressView: ProgressBar = activity.findViewById<ProgressBar>(R.id.coursePollProgressView)!!
        progressView.visibility = View.GONE

        val adapter = activity.coursePollAdapter
        // notifyDataSetChanged makes the adapter rebind every row, so the rows show the new user
        // answer.
        adapter.userAnswer = courseDayAnswers.userAnswer
        adapter.notifyDataSetChanged()

        val skipTextView: AppCompatTextView = activity.findViewById<AppCompatTextView>(R.id.coursePollSkipTextView)!!
        skipTextView.visibility = View.GONE

        val forwardButton: AppCompatImageView = activity.findViewById<AppCompatImageView>(R.id.coursePollForwardButton)!!
        ViewUtils.show(forwardButton, 0)
    }
}
