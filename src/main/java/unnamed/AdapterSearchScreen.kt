/*
 * Binds a list of UI elements to plain text rows and routes each row's tap by what the element
 * holds. setItems copies the list and rebinds everything; onBindViewHolder then picks a branch in
 * a fixed order: the two recent-search types first, then a library item, then a user, then
 * anything else. Library taps go to a subject, the rest to listeners set beforehand; a listener
 * left unset makes its taps do nothing.
 */
package unnamed

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.welvotro.android.ui.module.common.model.UIElement
import co.welvotro.android.ui.module.common.model.UIElementType
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * The search screen's list: recent searches (a title row, whose tap clears them, then
 * one row a term, whose tap searches it again) or the results (a library item, a publisher, or
 * another element with a uri). A tapped library item comes out on [libraryItemClicks] (a long
 * tap opens its controls), a publisher goes to the user listener, any other result to the uri one.
 */
class AdapterSearchScreen : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface Listener {
        fun onClearRecentSearches()
        fun onClickSuggestion(searchTerm: String)
    }

    private var items: List<UIElement> = emptyList()
    private var listener: Listener? = null
    private var courseItemListener: OnClickCourseItemListener? = null
    private var libraryItem9ControlListener: OnClickLibraryItem9ControlListener? = null
    private var uriListener: OnClickUriListener? = null
    private var userListener: OnClickUserListener? = null
    /**
     * Taps made while nothing subscribes are dropped; hide() lets callers observe without pushing
     * items.
     */
    private val libraryItemClicksSubject = PublishSubject.create<Any>()
    val libraryItemClicks: Observable<Any> = libraryItemClicksSubject.hide()

    fun setItems(items: List<UIElement>) {
        // Copied, so later changes to the caller's list do not reach the rows until setItems is
        // called again.
        this.items = ArrayList(items)
        notifyDataSetChanged()
    }

    fun setListener(listener: Listener) { this.listener = listener }
    fun setOnClickCourseItemListener(listener: OnClickCourseItemListener) { courseItemListener = listener }
    fun setOnClickLibraryItem9ControlListener(listener: OnClickLibraryItem9ControlListener) { libraryItem9ControlListener = listener }
    fun setOnClickUriListener(listener: OnClickUriListener) { uriListener = listener }
    fun setOnClickUserListener(listener: OnClickUserListener) { userListener = listener }

    override fun getItemCount() = items.size

    /**
     * Every row uses the same platform one-line text layout, so viewType is not consulted.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context)
            .inflate(android.R.layout.simple_list_item_1, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val element = items[position]
        val view = holder.itemView as TextView
        // Rows are recycled, so a long-click left by an earlier library item is cleared; only the
        // library branch sets one again.
        view.setOnLongClickListener(null)
        when {
            element.type == UIElementType.SUGGESTIONS_TITLE -> {
                view.setText(R.string.search_recent_title)
                view.setOnClickListener { listener?.onClearRecentSearches() }
            }
            element.type == UIElementType.SUGGESTIONS_TEXT -> {
                view.text = element.title
                view.setOnClickListener { listener?.onClickSuggestion(element.title) }
            }
            // Checked before the user field, so an element carrying both is shown and handled as a
            // library item.
            element.libraryItemSummary != null -> {
                view.text = element.libraryItemSummary.title ?: element.title
                view.setOnClickListener { libraryItemClicksSubject.onNext(element.libraryItemSummary) }
                view.setOnLongClickListener {
                    libraryItem9ControlListener?.onClickLibraryItem9Control(element.libraryItemSummary)
                    // Returning true consumes the long press so the tap handler does not fire as
                    // well.
                    true
                }
            }
            element.refactoredUser != null -> {
                view.text = element.refactoredUser.name ?: element.title
                view.setOnClickListener { userListener?.onClickUser(element.refactoredUser) }
            }
            else -> {
                view.text = element.title
                // An element without a uri shows its title but ignores taps.
                view.setOnClickListener { element.uri?.let { uriListener?.onClickUri(it) } }
            }
        }
    }
}
