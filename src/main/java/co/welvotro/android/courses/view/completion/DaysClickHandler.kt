/*
 * When invoked, republishes the view model's courseDays on courseDaysSubject and logs the course
 * id.
 */
package co.welvotro.android.courses.view.completion

import kotlin.jvm.internal.Lambda

// Synthetic class
internal class DaysClickHandler(private val activity: CourseCompletionActivity) :
    Lambda<kotlin.Unit>(1), kotlin.jvm.functions.Function1<kotlin.Unit, kotlin.Unit> {

    override fun invoke(it: Unit) {
        val viewModel = activity.viewModel
        // Skipped when courseDays is null, so neither the emission nor the log happens.
        viewModel.courseDays?.let {
            viewModel.courseDaysSubject.onNext(it)
            viewModel.logger.logCourseId(viewModel.course.courseMeta.id)
        }
    }
}
