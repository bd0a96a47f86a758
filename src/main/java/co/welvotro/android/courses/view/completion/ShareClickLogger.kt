/*
 * When invoked, logs the current course's courseMeta through the view model's logger; the Int
 * argument is ignored.
 */
package co.welvotro.android.courses.view.completion

import kotlin.jvm.internal.Lambda

// Synthetic class
internal class ShareClickLogger(private val activity: CourseCompletionActivity) :
    Lambda<Unit>(1), kotlin.jvm.functions.Function1<Int, Unit> {

    override fun invoke(v: Int) {
        val viewModel = activity.viewModel
        viewModel.logger.logCourseMeta(viewModel.course.courseMeta)
    }
}
