package co.welvotro.android.settings.view

import androidx.recyclerview.widget.DiffUtil

/** A row keeps its content while it is equal to the new one; subclasses say when two rows are the same item. */
abstract class BaseDiffUtilCallback<T> : DiffUtil.ItemCallback<T>() {
    override fun areContentsTheSame(oldItem: T & Any, newItem: T & Any): Boolean = oldItem == newItem
}
