/*
 * For each course progress, emits the course paired with the progress's current day id on
 * courseDaySelected, so subscribers receive the selected day together with its course.
 */
package co.welvotro.android.courses.viewmodel

import co.welvotro.android.courses.model.Course
import co.welvotro.android.courses.model.CourseAndSelectedCourseDayId
import co.welvotro.android.courses.model.CourseProgress

import io.reactivex.functions.Consumer

internal class NextCourseDayPublisher(private val course: Course, private val model: CourseDaysViewModel) :
    Consumer<CourseProgress> {

    override fun accept(courseProgress: CourseProgress) {
        model.courseDaySelected.onNext(CourseAndSelectedCourseDayId(course, courseProgress.currentDayId))
    }
}
