package unnamed

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/**
 * The player's private-mode dialog of a course day (arguments EXTRA_COURSE_ID, EXTRA_COLOR_HEX):
 * what listening privately means for the course.
 */
class CourseDetailsDialogFragment : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
            AlertDialog.Builder(requireContext())
                    .setTitle(R.string.player_private_mode)
                    .setMessage(getString(R.string.player_private_mode_details, arguments?.getString("EXTRA_COURSE_ID")))
                    .setPositiveButton(android.R.string.ok, null)
                    .create()
}
