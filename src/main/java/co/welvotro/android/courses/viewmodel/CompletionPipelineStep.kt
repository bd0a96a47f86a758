/*
 * Records the loaded course on the view model, publishes a publisher image path, then builds the
 * current day's progress and loads its CourseDayData. The finished flag comes from
 * progressRepository, with errors and empty results both read as unfinished.
 */
package co.welvotro.android.courses.viewmodel

import co.welvotro.android.courses.model.Course
import co.welvotro.android.courses.model.CourseDayData
import io.reactivex.Single
import io.reactivex.functions.Function

internal class CompletionPipelineStep(val viewModel: CourseCompletionViewModel): Function<Course, Single<List<CourseDayData>>> {

    override fun apply(course: Course): Single<List<CourseDayData>> {
        viewModel.course = course

        // The local image path wins over the remote URL; if both are null, nothing is emitted.
        val publisherImagePath: String? = course.courseMeta.publisherImageLocalPath ?:
                course.courseMeta.publisher.imageUrl
        if (publisherImagePath != null) {
            viewModel.publisherImageSubject.onNext(publisherImagePath)
        }

        // An error becomes false, and an empty result becomes false through defaultIfEmpty, so
        // toSingle has a value; CourseProgressMapper then CourseDayDataMapper run in that order.
        return viewModel.progressRepository.getCourseProgress(viewModel.courseId)
                .map(FinishedSelector)
                .onErrorReturn(ErrorToFalseMapper)
                .defaultIfEmpty(false).toSingle().map(CourseProgressMapper(this, course))
                .flatMap(CourseDayDataMapper(this, course))
    }
}
