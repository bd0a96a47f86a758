/*
 * Handles the outcome of posting a comment: it hides the classroom progress bar, shows a success
 * or failure snackbar on the root layout, and switches the classroom sort to MINE.
 */
package co.welvotro.android.courses.view.days

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import co.welvotro.android.courses.model.ClassroomSortType
import co.welvotro.android.courses.view.classroom.ClassroomView
import android.widget.ProgressBar
import unnamed.R
import unnamed.makeSnackbar

class CommentResultHandler(private val activity: CourseDaysActivity) : (Boolean) -> Unit {

    /**
     * The same steps run for both outcomes, so the progress bar is hidden whether or not the post
     * succeeded.
     */
    override fun invoke(it: Boolean) {
        // A sign of success or failure posting a
        // comment received
        // -> toggle loading indicator to off
        activity.findViewById<ProgressBar>(R.id.courseDaysClassroomProgress)!!.visibility = View.GONE

        // -> show relevant message
        val message = if (it) R.string.course_comment_success else R.string.course_comment_failed
        // The snackbar is anchored to the root ConstraintLayout, and each findViewById here uses
        // !!, so a missing id throws.
        makeSnackbar(
            activity,
            activity.findViewById<ConstraintLayout>(R.id.courseDaysRootView)!!,
            activity.getString(message)
        ).show()

        // Automatically select MINE
        activity.findViewById<ClassroomView>(R.id.courseDaysClassroomView)!!
            .setSortType(ClassroomSortType.MINE.ordinal)
    }
}
