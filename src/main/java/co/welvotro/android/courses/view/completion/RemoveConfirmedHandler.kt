/*
 * Acts as a dialog callback: asks courseRemover to remove the current course, then dismisses the
 * activity's dialog.
 */
package co.welvotro.android.courses.view.completion

import co.welvotro.android.courses.viewmodel.DeletePlayableErrorHandler
import co.welvotro.android.courses.viewmodel.ResetDownloadStateTask
import kotlin.jvm.internal.Lambda

// Synthetic class
internal class RemoveConfirmedHandler(private val activity: CourseCompletionActivity) :
    Lambda<Unit>(2), kotlin.jvm.functions.Function2<android.content.DialogInterface, Int, Unit> {

    override fun invoke(dialog: android.content.DialogInterface, which: Int) {
        activity.viewModel.let {
            // ResetDownloadStateTask, built with the view model, and DeletePlayableErrorHandler
            // are passed as the two subscriber callbacks.
            it.courseRemover.remove(it.courseId)
                .subscribe(
                    ResetDownloadStateTask(it),
                    DeletePlayableErrorHandler
                )
        }
        // Dismissal follows the subscribe call; the dialog and which arguments go unused.
        activity.dialog?.dismiss()
    }
}
