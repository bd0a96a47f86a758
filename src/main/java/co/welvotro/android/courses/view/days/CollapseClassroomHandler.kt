/*
 * Collapses the classroom view in the course days layout on each Unit event.
 */
package co.welvotro.android.courses.view.days

import co.welvotro.android.courses.view.classroom.ClassroomView
import unnamed.R

class CollapseClassroomHandler(private val activity: CourseDaysActivity) : (Unit) -> Unit {

    override fun invoke(it: Unit) {
        // The !! throws if the current layout has no view with this id.
        ClassroomView.collapse(activity.findViewById<ClassroomView>(R.id.courseDaysClassroomView)!!)
    }
}
