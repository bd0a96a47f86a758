package unnamed

import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog

/** Asks whether to remove the course's daily reminder; the listener runs on yes. */
object ConfirmRemoveDialog {
    @JvmStatic
    fun create(context: Context, onConfirm: (DialogInterface, Int) -> Unit): AlertDialog =
            AlertDialog.Builder(context)
                    .setMessage(R.string.player_confirm_remove_reminder)
                    .setPositiveButton(R.string.player_remove) { dialog, which -> onConfirm(dialog, which) }
                    .setNegativeButton(R.string.player_keep, null)
                    .create()
}
