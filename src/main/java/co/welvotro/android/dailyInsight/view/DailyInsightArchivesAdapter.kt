/*
 * Shows the daily insight archive in a RecyclerView. The screen sets the items and the two loading
 * flags, then calls updateAdapterItems, which flattens them into rows where null stands for a
 * loading tile. Items and loading tiles share one layout; a loading tile blanks the title and
 * hides the publisher. Taps on item tiles are sent through dailyInsightArchiveClicks.
 */
package co.welvotro.android.dailyInsight.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.welvotro.android.dailyInsight.model.DailyInsightSummary
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import unnamed.R

/** The archive's grid: a tile per daily insight, and loading tiles while a page loads. */
class DailyInsightArchivesAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val dailyInsightArchiveClicksSubject = PublishSubject.create<DailyInsightSummary>()
    val dailyInsightArchiveClicks: Observable<DailyInsightSummary> = dailyInsightArchiveClicksSubject.hide()

    /**
     * Changes to this and to the two flags below show only after updateAdapterItems.
     */
    var dailyInsightArchiveItems: List<DailyInsightSummary> = listOf()
    var loadingInitialResults = false
    var loadingMoreResults = false

    /** null rows are loading tiles. */
    private val rows = mutableListOf<DailyInsightSummary?>()

    /** Rebuilds the rows from the items and the loading flags. */
    fun updateAdapterItems() {
        rows.clear()
        // Example: an initial load with no items gives 6 null rows. Twenty items with
        // loadingMoreResults give 21 rows, the last one a loading tile.
        if (loadingInitialResults) repeat(LOADING_TILES) { rows.add(null) }
        rows.addAll(dailyInsightArchiveItems)
        if (loadingMoreResults) rows.add(null)
        // The whole list is rebuilt, so every row is redrawn.
        notifyDataSetChanged()
    }

    override fun getItemCount() = rows.size

    override fun getItemViewType(position: Int) = if (rows[position] == null) LOADING else ITEM

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.daily_insight_archive_item, parent, false)
        val holder = object : RecyclerView.ViewHolder(view) {}
        // Only item holders get a listener. RecyclerView reuses holders by view type, so a loading
        // tile is never tappable.
        if (viewType == ITEM) {
            view.setOnClickListener {
                // The position is read at tap time. getOrNull turns a missing position (-1) into
                // null, and null loading rows are skipped.
                rows.getOrNull(holder.adapterPosition)?.let { dailyInsightArchiveClicksSubject.onNext(it) }
            }
        }
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = rows[position]
        holder.itemView.findViewById<TextView>(R.id.dailyInsightArchiveItemTitle)!!.text = item?.title ?: ""
        holder.itemView.findViewById<TextView>(R.id.dailyInsightArchiveItemPublisher)!!.apply {
            text = item?.publisherName ?: ""
            // INVISIBLE, unlike GONE, keeps the publisher's space in the layout.
            visibility = if (item == null) View.INVISIBLE else View.VISIBLE
        }
    }

    companion object {
        private const val ITEM = 0
        private const val LOADING = 1
        private const val LOADING_TILES = 6
    }
}
