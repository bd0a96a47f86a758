package co.welvotro.android.donations.view

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.welvotro.android.comments.CommentEntry
import co.welvotro.android.donations.model.DonationNote
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * The donation screen's list: the note being written, the thread's gratitude notes, then the
 * donor's private ones. A tap on a row whose text holds a link sends the link on [uriClicks].
 */
class DonationsAdapter : RecyclerView.Adapter<DonationsAdapter.RowHolder>() {
    var donationNote: DonationNote? = null
    var comments: List<CommentEntry> = emptyList()
    var secondaryComments: List<CommentEntry> = emptyList()
    private val uriClicksSubject = PublishSubject.create<String>()
    val uriClicks: Observable<String> = uriClicksSubject.hide()

    class RowHolder(val text: TextView) : RecyclerView.ViewHolder(text)

    private fun rows(): List<String> =
            listOfNotNull(donationNote?.noteText?.takeIf { it.isNotEmpty() }) +
                    comments.map { it.message.orEmpty() } + secondaryComments.map { it.message.orEmpty() }

    override fun getItemCount() = rows().size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = RowHolder(TextView(parent.context).apply {
        setPadding(32, 24, 32, 24)
    })

    override fun onBindViewHolder(holder: RowHolder, position: Int) {
        val row = rows()[position]
        holder.text.text = row
        holder.text.setOnClickListener {
            row.split(" ").firstOrNull { it.contains("://") }?.let(uriClicksSubject::onNext)
        }
    }
}
