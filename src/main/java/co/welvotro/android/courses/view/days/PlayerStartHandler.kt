/*
 * Unpacks a course and its selected day id and asks the activity to start the player for that day.
 */
package co.welvotro.android.courses.view.days

import co.welvotro.android.courses.model.CourseAndSelectedCourseDayId

class PlayerStartHandler(private val activity: CourseDaysActivity) :
    (CourseAndSelectedCourseDayId) -> Unit {

    override fun invoke(it: CourseAndSelectedCourseDayId) {
        activity.startPlayer(it.course, it.selectedCourseDayId)
    }
}
