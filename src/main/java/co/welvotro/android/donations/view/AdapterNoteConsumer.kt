/*
 * Stores each emitted donation note on the adapter, then tells the adapter its whole data set
 * changed.
 */
package co.welvotro.android.donations.view

import co.welvotro.android.donations.model.DonationNote
import io.reactivex.functions.Consumer

class AdapterNoteConsumer(private val adapter: DonationsAdapter) : Consumer<DonationNote> {

    override fun accept(it: DonationNote) {
        adapter.donationNote = it
        adapter.notifyDataSetChanged()
    }

}
