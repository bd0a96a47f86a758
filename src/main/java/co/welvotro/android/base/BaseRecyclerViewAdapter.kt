package co.welvotro.android.base

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

/** A list adapter that tells its rows apart with [diffCallback] when its items change. */
abstract class BaseRecyclerViewAdapter<T : Any>(val diffCallback: DiffUtil.ItemCallback<T>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /** Replaces [old] by [new] in place and tells the list which rows moved, came, went or changed. */
    protected fun replaceItems(old: MutableList<T>, new: List<T>) {
        val before = old.toList()
        val diff = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun getOldListSize() = before.size
            override fun getNewListSize() = new.size
            override fun areItemsTheSame(o: Int, n: Int) = diffCallback.areItemsTheSame(before[o], new[n])
            override fun areContentsTheSame(o: Int, n: Int) = diffCallback.areContentsTheSame(before[o], new[n])
        })
        old.clear()
        old.addAll(new)
        diff.dispatchUpdatesTo(this)
    }
}
