/*
 * Maps any throwable to a course progress that CourseProgressFactory creates from the stored
 * course; the error itself is ignored.
 */
package co.welvotro.android.courses.viewmodel

import co.welvotro.android.courses.model.Course
import co.welvotro.android.courses.model.CourseProgress

import unnamed.CourseProgressFactory
import io.reactivex.functions.Function

internal class CourseDaysProgressMapper(private val course: Course) : Function<Throwable, CourseProgress> {

    override fun apply(it: Throwable): CourseProgress {
        return CourseProgressFactory.create(course)
    }
}
