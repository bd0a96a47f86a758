/*
 * When invoked, emits a single Unit on the view model's refreshSubject, leaving the refresh work
 * to its subscribers.
 */
package co.welvotro.android.courses.view.completion

import kotlin.jvm.internal.Lambda

// Synthetic class
internal class RefreshHandler(private val activity: CourseCompletionActivity) :
    Lambda<kotlin.Unit>(1), kotlin.jvm.functions.Function1<kotlin.Unit, kotlin.Unit> {

    override fun invoke(it: Unit) {
        activity.viewModel.let { viewModel ->
            viewModel.refreshSubject.onNext(Unit)
        }
    }
}
