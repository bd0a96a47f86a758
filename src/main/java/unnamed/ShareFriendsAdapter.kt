/*
 * Lists friends under one header row, in text rows made in code. update copies both lists, so the
 * caller's later edits show only after the next update, and redraws all rows; a friend is
 * check-marked when an equal user is in the selected copy.
 */
package unnamed

import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import co.welvotro.common.model.user.User

/**
 * The friends of the share-to-friends screen: a title row (the recent ones' title, or no results),
 * then one row a friend, marked when picked; a tap on a friend goes to the listener.
 */
class ShareFriendsAdapter : RecyclerView.Adapter<ShareFriendsAdapter.Row>() {

    interface OnFriendSelectedListener {
        fun onFriendSelected(user: User)
    }

    class Row(val text: AppCompatTextView) : RecyclerView.ViewHolder(text)

    private var listener: OnFriendSelectedListener? = null
    private var friends: List<User> = emptyList()
    private var selected: List<User> = emptyList()
    private var title: String = ""

    fun setOnFriendSelectedListener(listener: OnFriendSelectedListener) {
        this.listener = listener
    }

    fun update(friends: List<User>, selected: List<User>, recentTitle: String, noResults: Boolean) {
        this.friends = ArrayList(friends)
        this.selected = ArrayList(selected)
        // An empty title marks no results; onBindViewHolder swaps in the not-found text when
        // friends is also empty.
        title = if (noResults) "" else recentTitle
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = friends.size + 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Row {
        val text = AppCompatTextView(parent.context)
        text.id = R.id.shareFriendName
        text.setPadding(24, 24, 24, 24)
        return Row(text)
    }

    override fun onBindViewHolder(holder: Row, position: Int) {
        if (position == 0) {
            holder.text.text = if (title.isEmpty() && friends.isEmpty()) holder.text.context.getString(R.string.share_no_friends_found) else title
            // All rows share one view type, so a recycled friend row can become the header; its
            // old click listener is removed here.
            holder.itemView.setOnClickListener(null)
            return
        }
        // Positions are shifted past the header: position 3 shows friends[2].
        val user = friends[position - 1]
        holder.text.text = if (selected.contains(user)) "✓ ${user.name}" else user.name
        holder.itemView.setOnClickListener { listener?.onFriendSelected(user) }
    }
}
