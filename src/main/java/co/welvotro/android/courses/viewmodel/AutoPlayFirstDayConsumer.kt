/*
 * On each course progress update, emits the course meta on firstDayReached when the current day is
 * day one and auto-play is disabled.
 */
package co.welvotro.android.courses.viewmodel

import co.welvotro.android.courses.model.Course
import co.welvotro.android.courses.model.CourseProgress

import io.reactivex.functions.Consumer

internal class AutoPlayFirstDayConsumer(
    private val model: CourseDaysViewModel,
    private val course: Course
) : Consumer<CourseProgress> {

    override fun accept(courseProgress: CourseProgress) {
        // Throws NoSuchElementException if no course day has the current day id.
        course.courseDays.first { it.id == courseProgress.currentDayId }.let {
            if (it.index == 1 && !model.autoPlaySettings.isAutoPlayEnabled()) {
                model.firstDayReached.onNext(course.courseMeta)
            }
        }
    }
}
