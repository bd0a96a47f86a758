/*
 * Lists groups one per text row made in code, position i showing groups[i] with no header.
 * updateGroups copies both lists, so the caller's later edits show only after the next call, and
 * redraws all rows.
 */
package unnamed

import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import co.welvotro.common.model.group.Group

/** The user's groups on the share-to-groups screen, one row each, marked when picked; a tap goes to the listener. */
class ShareToGroupsAdapter : RecyclerView.Adapter<ShareToGroupsAdapter.Row>() {

    interface OnGroupSelectedListener {
        fun onGroupSelected(group: Group)
    }

    class Row(val text: AppCompatTextView) : RecyclerView.ViewHolder(text)

    private var listener: OnGroupSelectedListener? = null
    private var groups: List<Group> = emptyList()
    private var selected: List<Group> = emptyList()

    fun setOnGroupSelectedListener(listener: OnGroupSelectedListener) {
        this.listener = listener
    }

    fun updateGroups(groups: List<Group>, selected: List<Group>) {
        this.groups = ArrayList(groups)
        this.selected = ArrayList(selected)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = groups.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Row {
        val text = AppCompatTextView(parent.context)
        text.id = R.id.shareGroupName
        text.setPadding(24, 24, 24, 24)
        return Row(text)
    }

    override fun onBindViewHolder(holder: Row, position: Int) {
        val group = groups[position]
        // Marked when an equal group is in the selected copy, as contains compares with equals.
        holder.text.text = if (selected.contains(group)) "✓ ${group.name}" else group.name
        // The listener is read at tap time, so one set after binding still hears the tap; the
        // group captured is the one bound to this row.
        holder.itemView.setOnClickListener { listener?.onGroupSelected(group) }
    }
}
