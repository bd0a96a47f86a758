package co.welvotro.android.donations.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

/** The donation note form: its text and the private switch; shown once a note is bound. */
class DonationEnterNoteView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    fun setShown(shown: Boolean) {
        visibility = if (shown) View.VISIBLE else View.GONE
    }
}
