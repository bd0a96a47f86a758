/*
 * Copies each emitted donation note into the activity's note view, filling its text field and
 * private-note switch, and then calls setShown(true) on that view.
 */
package co.welvotro.android.donations.view

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.SwitchCompat
import co.welvotro.android.donations.model.DonationNote
import io.reactivex.functions.Consumer
import unnamed.R2

class NoteBindConsumer(private val activity: DonationsActivity) : Consumer<DonationNote> {

    override fun accept(it: DonationNote) {
        // If noteView is null, both steps are skipped; if it exists, it must contain both child
        // views or the assertions throw.
        activity.noteView?.apply {
            findViewById<AppCompatEditText>(R2.id.donationEnterNoteViewEditText)!!.setText(it.noteText)
            findViewById<SwitchCompat>(R2.id.donationEnterNoteViewPrivateNoteSwitch)!!.isChecked = it.isPrivateNote
        }
        activity.noteView?.setShown(true)
    }

}
