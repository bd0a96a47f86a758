/*
 * Feeds a RecyclerView from the rows list. Each Header row becomes a bold TextView, and each
 * Option row becomes a CheckedTextView with its title, its associated topic if set, and a checkbox
 * drawable that matches isChecked. The adapter never notifies itself, so a caller fills rows and
 * then calls notify. A tap on an option row pushes the bare FilterOption to filterOptionClicks,
 * and the caller must change the checked state and rebuild rows.
 */
package co.welvotro.android.meditation.filter.view

import android.content.Context
import android.view.ViewGroup
import android.widget.CheckedTextView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.welvotro.android.meditation.filter.FilterOption
import co.welvotro.android.meditation.filter.FilterOptionWithCheckedInfo
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/** The filter list: a header per kind and a checkable row per filter; a tapped filter comes out on [filterOptionClicks]. */
class FilterOptionsAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    sealed class Row {
        data class Header(val title: String) : Row()
        data class Option(val filterOptionWithCheckedInfo: FilterOptionWithCheckedInfo) : Row()
    }

    private val filterOptionClicksSubject = PublishSubject.create<FilterOption>()
    val filterOptionClicks: Observable<FilterOption> = filterOptionClicksSubject.hide()
    var filterOptionsWithCheckedInfo: List<FilterOptionWithCheckedInfo> = listOf()
    val rows = mutableListOf<Row>()

    override fun getItemCount() = rows.size

    /**
     * The view type follows the row's class, so the casts in onBindViewHolder always match the
     * view made for that type.
     */
    override fun getItemViewType(position: Int) = if (rows[position] is Row.Header) HEADER else OPTION

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // 16 dp converted to pixels. For example, at density 2.0 this gives 32 px of padding at
        // the sides and 16 px at the top and bottom.
        val padding = (16 * context.resources.displayMetrics.density).toInt()
        val view = if (viewType == HEADER) TextView(context).apply { setTypeface(typeface, android.graphics.Typeface.BOLD) }
        else CheckedTextView(context).apply { setCheckMarkDrawable(android.R.drawable.checkbox_off_background) }
        view.setPadding(padding, padding / 2, padding, padding / 2)
        val holder = object : RecyclerView.ViewHolder(view) {}
        // The listener reads the holder's position at tap time, not at bind time, so a recycled
        // view reports the row it shows now. getOrNull drops a tap while the position is
        // NO_POSITION (-1).
        if (viewType == OPTION) view.setOnClickListener {
            (rows.getOrNull(holder.adapterPosition) as? Row.Option)?.let { filterOptionClicksSubject.onNext(it.filterOptionWithCheckedInfo.filterOption) }
        }
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val row = rows[position]) {
            is Row.Header -> (holder.itemView as TextView).text = row.title
            is Row.Option -> (holder.itemView as CheckedTextView).apply {
                val option = row.filterOptionWithCheckedInfo.filterOption
                // An option with a topic shows "title: topic", so a title of Mood with the topic
                // Sleep reads "Mood: Sleep". Without a topic it shows the title alone.
                text = option.associatedTopic?.let { "${context.getString(option.titleResource)}: $it" } ?: context.getString(option.titleResource)
                isChecked = row.filterOptionWithCheckedInfo.isChecked
                // The drawable is set again on every bind because a recycled view keeps whichever
                // drawable it was last given.
                setCheckMarkDrawable(if (isChecked) android.R.drawable.checkbox_on_background else android.R.drawable.checkbox_off_background)
            }
        }
    }

    companion object {
        private const val HEADER = 0
        private const val OPTION = 1
    }
}
