/*
 * Makes the classroom progress bar visible on each Unit event, and CommentResultHandler hides it
 * again.
 */
package co.welvotro.android.courses.view.days

import android.view.View
import android.widget.ProgressBar
import unnamed.R

class ShowClassroomProgressHandler(private val activity: CourseDaysActivity) : (Unit) -> Unit {

    override fun invoke(it: Unit) {
        activity.findViewById<ProgressBar>(R.id.courseDaysClassroomProgress)!!.visibility = View.VISIBLE
    }
}
