/*
 * Shows the total poll response count in the activity's responses text view. It makes the view
 * visible first, then sets either a pluralized count or a no-response message.
 */
package co.welvotro.android.courses.view.polls

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import co.welvotro.android.InsightApplication
import io.reactivex.functions.Consumer
import unnamed.R

/*
 * PollResponseCountObserver.kt
 *
 * This class handles the observation to the response counter.
 *
 */
class PollResponseCountObserver(private val activity: CoursePollActivity) : Consumer<Long> {
    override fun accept(totalResponsesCount: Long) {

        var totalResponsesTextView: AppCompatTextView = activity.findViewById<AppCompatTextView>(R.id.coursePollTotalResponsesTextView)!!

        totalResponsesTextView.visibility = View.VISIBLE

        // Zero and any negative count go to the else branch and show the no-response string.
        if (totalResponsesCount > 0) {

            totalResponsesTextView = activity.findViewById<AppCompatTextView>(R.id.coursePollTotalResponsesTextView)!!

            val count = totalResponsesCount.toInt()

            // getQuantityString picks the plural form from count, and the activity's decimalFormat
            // renders the number inserted into it.
            val responsesString = activity.resources.getQuantityString(
                    R.plurals.course_poll_responses, count, activity.decimalFormat.format(count))
            totalResponsesTextView.setText(responsesString)

        } else {

            val responsesString = InsightApplication.getAppContext().getString(R.string.course_poll_no_response)
            totalResponsesTextView.setText(responsesString)
        }
    }
}
