/*
 * Answers a continue tap by telling the view model whether the course still has locked days.
 */
package co.welvotro.android.courses.view.completion

import co.welvotro.android.courses.model.CourseDayAccess
import co.welvotro.android.courses.viewmodel.CourseCompletionViewModel
import kotlin.jvm.internal.Lambda

// Synthetic class
internal class ContinueClickHandler(private val activity: CourseCompletionActivity) :
    Lambda<kotlin.Unit>(1), kotlin.jvm.functions.Function1<kotlin.Unit, kotlin.Unit> {

    override fun invoke(it: Unit) {
        val viewModel = activity.viewModel
        viewModel.run {
            // Each call emits a new info object from the current course and day list.
            viewModel.courseWithMoreDaysLeftSubject
                .onNext(
                    CourseCompletionViewModel
                        .CourseWithMoreDaysLeftInfo(
                            viewModel.course,
                            viewModel.courseDayList.any {
                                // One LOCKED day makes the flag true and the completion screen
                                // finishes; with none, or an empty day list, it is false and the
                                // reviews screen opens.
                                it.courseDayAccess == CourseDayAccess.LOCKED
                            }
                        ))
        }
    }
}
