/*
 * Builds the confirmation dialog for removing a course from string resources. The Remove button
 * runs the caller's action and then dismisses, while the cancel button only dismisses.
 */
package unnamed

import android.content.Context
import androidx.appcompat.app.AlertDialog

object DialogFactory {
    /** Asks to confirm a removal; Remove runs onConfirm. */
    @JvmStatic
    fun createConfirmRemoveDialog(context: Context, onConfirm: () -> Unit): AlertDialog =
            AlertDialog.Builder(context)
                    .setTitle(R.string.course_remove_title)
                    .setMessage(R.string.course_remove_message)
                    .setPositiveButton(R.string.course_remove) { dialog, _ ->
                        onConfirm()
                        // Runs after onConfirm, so if onConfirm throws, the dialog is not
                        // dismissed here.
                        dialog.dismiss()
                    }
                    .setNegativeButton(R.string.course_add_review_cancel) { dialog, _ -> dialog.dismiss() }
                    .create()
}
