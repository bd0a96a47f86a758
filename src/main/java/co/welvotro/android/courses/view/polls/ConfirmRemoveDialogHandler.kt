/*
 * Confirms removal of the user's poll answer from a dialog click: asks the view model's repository
 * to remove the answer for its course, notifies the view model on success, then dismisses the
 * activity's dialog if one is set.
 */
package co.welvotro.android.courses.view.polls

import android.content.DialogInterface

class ConfirmRemoveDialogHandler(private val activity: CoursePollActivity) : Function2<DialogInterface, Int, Unit> {

    override fun invoke(dialogInterface: DialogInterface, which: Int) {
        val viewModel = activity.coursePollViewModel

        viewModel.pollRepository.removeAnswer(viewModel.courseId)
                .subscribe({
                    viewModel.onAnswerRemoved()
                }, {
                })

        val alertDialog = activity.alertDialog
        alertDialog?.dismiss()
    }
}
