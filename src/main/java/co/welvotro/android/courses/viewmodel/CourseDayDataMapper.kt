/*
 * Maps a CourseProgress to a Single of the course's day data by handing the captured course, the
 * progress and false to CourseDayDataLoader; it is the last stage of CompletionPipelineStep's
 * chain.
 */
package co.welvotro.android.courses.viewmodel

import co.welvotro.android.courses.model.Course
import co.welvotro.android.courses.model.CourseDayData
import co.welvotro.android.courses.model.CourseProgress
import io.reactivex.Single
import io.reactivex.functions.Function
import unnamed.CourseDayDataLoader

internal class CourseDayDataMapper(
        private val step: CompletionPipelineStep,
        private val course: Course): Function<CourseProgress, Single<List<CourseDayData>>> {
    override fun apply(progress: CourseProgress) =
            CourseDayDataLoader.loadCourseDayData(course, progress, false)
}
