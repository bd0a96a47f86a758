/*
 * Builds a CourseProgress for the view model's current dayId from the finished flag, using the
 * media length of the matching day in the captured course.
 */
package co.welvotro.android.courses.viewmodel

import co.welvotro.android.courses.model.Course
import co.welvotro.android.courses.model.CourseProgress
import io.reactivex.functions.Function

internal class CourseProgressMapper(
        private val step: CompletionPipelineStep,
        private val course: Course): Function<Boolean, CourseProgress> {
    override fun apply(finished: Boolean): CourseProgress {
        // first throws NoSuchElementException when no day has dayId, which makes the pipeline's
        // Single fail.
        val courseDay = course.courseDays.first { it.id == step.viewModel.dayId }
        return CourseProgress(
                step.viewModel.dayId,
                courseDay.media.length,
                finished)
    }
}
