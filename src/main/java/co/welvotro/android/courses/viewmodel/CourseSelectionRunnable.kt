/*
 * When run, emits true on commentSaved and then reports the saved comment for this course's meta
 * and day id to courseTracker.
 */
package co.welvotro.android.courses.viewmodel

import co.welvotro.android.courses.model.Course

import io.reactivex.functions.Action

internal class CourseSelectionRunnable(
    private val model: CourseDaysViewModel,
    private val course: Course,
    private val dayId: String
) : Action {

    override fun run() {
        model.commentSaved.onNext(true)
        model.courseTracker.trackCommentSaved(course.courseMeta, dayId)
    }
}
