package unnamed

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/**
 * The player's daily-reminder dialog of a playable (arguments EXTRA_COURSE_ID, EXTRA_COLOR_HEX,
 * EXTRA_PLAYABLE_ID, EXTRA_PLAYABLE_TYPE): what the course's daily reminder does.
 */
class PlayableDetailsDialogFragment : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
            AlertDialog.Builder(requireContext())
                    .setTitle(R.string.player_daily_reminder)
                    .setMessage(getString(R.string.player_daily_reminder_details, arguments?.getString("EXTRA_COURSE_ID")))
                    .setPositiveButton(android.R.string.ok, null)
                    .create()
}
