/*
 * Flattens optional review stats, the logged-in user's comment, a fixed section title, the comment
 * list and an optional load-more row into one ordered list of sealed items. Each item's view type
 * is its ViewType ordinal. Callers set the four public properties and then call updateAdapterItem,
 * which rebuilds that list and refreshes everything. onCreateViewHolder maps the ordinal back to a
 * view class, and onBindViewHolder casts the holder's view according to the item subtype before
 * filling it. Review clicks from user comment views are forwarded through one shared subject
 * exposed as userReviewClicks.
 */
package co.welvotro.android.libraryItem.comments.view

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import co.welvotro.android.R
import co.welvotro.android.comments.CommentEntry
import co.welvotro.android.libraryItem.comments.model.LibraryItemCommentsStats
import co.welvotro.android.libraryItem.comments.model.LibraryItemCommentsUserReview
import co.welvotro.android.ui.module.view.RatingBarVectorFix
import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxRatingBar
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import java.util.Locale

class LibraryItemCommentsAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Receives review clicks from every user comment view this adapter creates; as a
     * PublishSubject it gives subscribers only events emitted after they subscribe.
     */
    private val userReviewClicksSubject = PublishSubject.create<LibraryItemCommentsUserReview>()

    /**
     * hide() exposes the subject as a plain Observable, so callers can listen but cannot push
     * events into it.
     */
    var userReviewClicks: Observable<LibraryItemCommentsUserReview> = userReviewClicksSubject.hide()

    /**
     * These four properties are read only by updateAdapterItem, so changing them shows nothing
     * until that method runs.
     */
    var libraryItemCommentsStats: LibraryItemCommentsStats? = null
    var loggedInUserComment: CommentEntry? = null
    var commentEntries: List<CommentEntry> = emptyList()
    var loadMore: Boolean = false

    private val adapterItems: MutableList<AdapterItem> = mutableListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The view type is an ordinal from getItemViewType, so indexing values() recovers the
        // enum; a value outside the enum's range would throw.
        val type = ViewType.values()[viewType]

        val view = when (type) {
            ViewType.USER_COMMENT -> LibraryItemUserCommentView(parent.context).also {
                // Subscribed once per created view rather than per bind, so a recycled user
                // comment view keeps forwarding into the same subject.
                it.userReviewClicks.subscribe { userReviewClicksSubject.onNext(it) }
            }
            ViewType.SECTION -> LibraryItemCommentsSectionItemView(parent.context)
            ViewType.COMMENT_ITEM -> LibraryItemCommentView(parent.context)
            ViewType.REVIEW_STATS -> LibraryItemCommentsStatsItemView(parent.context)
            ViewType.LOAD_MORE -> LibraryItemLoadMoreView(parent.context)
        }

        return LibraryCommentDetailsViewHolder(view)
    }

    override fun getItemCount(): Int = adapterItems.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val adapterItem = adapterItems[position]
        when (adapterItem) {
            is AdapterItem.UserComment -> {
                val itemView = holder.itemView as LibraryItemUserCommentView
                val userComment = adapterItem.userComment
                // UserComment allows a null comment; in that case the embedded comment view is
                // hidden instead of bound.
                if (userComment != null) {
                    itemView.findViewById<LibraryItemCommentView>(R.id.commentsDetailsHeaderCommentItem)!!.bind(userComment)
                    itemView.setShowCommentView(true)
                } else {
                    itemView.setShowCommentView(false)
                }
                val ratingBar = itemView.findViewById<RatingBarVectorFix>(R.id.commentsDetailsHeaderRatingBar)!!

                // skipInitialValue drops the rating emitted on subscription, so the listener sees
                // only changes the user makes.
                RxRatingBar.ratingChangeEvents(ratingBar).skipInitialValue().subscribe(
                    LibraryItemUserCommentView.LibraryUserCommentRatingListener(
                        itemView,
                        adapterItem.userComment
                    )
                )
                RxView.clicks(itemView).subscribe(
                    LibraryItemUserCommentView.LibraryUserCommentClickListener(
                        itemView,
                        adapterItem.userComment
                    )
                )
            }
            is AdapterItem.Section -> {
                val itemView = holder.itemView as LibraryItemCommentsSectionItemView
                val adapterItemTitle = adapterItem.title
                itemView.findViewById<AppCompatTextView>(R.id.commentDetailsSectionTitle)!!.text = adapterItemTitle
            }
            is AdapterItem.Comment -> {
                val itemView = holder.itemView as LibraryItemCommentView
                itemView.bind(adapterItem.commentEntry)
            }
            is AdapterItem.ReviewStats -> {
                val itemView = holder.itemView as LibraryItemCommentsStatsItemView
                val adapterItemLibraryCommentsStates = adapterItem.libraryCommentsStates
                // The rating bar is left untouched when there is no average, while the text below
                // falls back to 0.0. For example, 3.67 shows as "3.7" formatted for the default
                // locale.
                if (adapterItemLibraryCommentsStates.averageRating != null)
                    itemView.findViewById<RatingBarVectorFix>(R.id.commentDetailsStatsRatings)!!.rating = adapterItemLibraryCommentsStates.averageRating
                itemView.findViewById<AppCompatTextView>(R.id.commentDetailsStatsAvgRatings)!!.text =
                    String.format(Locale.getDefault(), "%.1f", adapterItemLibraryCommentsStates.averageRating ?: 0.0)

                val reviewCount = adapterItemLibraryCommentsStates.reviewCount
                itemView.findViewById<AppCompatTextView>(R.id.commentDetailsStatsReviewCounts)!!.text =
                    if (reviewCount > 0) {
                        itemView.context.resources.getQuantityString(
                            R.plurals.library_comment_details_stats,
                            reviewCount,
                            itemView.numberFormat.format(reviewCount)
                        )
                    } else {
                        itemView.context.getString(R.string.library_comment_details_no_stats)
                    }
            }
            is AdapterItem.LoadMore -> {}
        }
    }

    override fun getItemViewType(position: Int): Int {
        val adapterItem = adapterItems[position]
        return adapterItem.viewType
    }

    /**
     * Rows are added in a fixed order: stats, user comment, section title, comments, load more.
     * For example, with stats set, no user comment, three comments and loadMore true, the list
     * holds six rows. The section row is always added, so the count is at least 1.
     */
    fun updateAdapterItem() {
        adapterItems.clear()

        libraryItemCommentsStats?.let {
            adapterItems.add(AdapterItem.ReviewStats(it))
        }

        loggedInUserComment?.let {
            adapterItems.add(AdapterItem.UserComment(it))
        }

        adapterItems.add(AdapterItem.Section(context.getString(R.string.comments_all)))

        commentEntries.forEach {
            adapterItems.add(AdapterItem.Comment(it))
        }

        if (loadMore) {
            adapterItems.add(AdapterItem.LoadMore())
        }

        // The whole list is rebuilt without diffing, so a full data-set change is signalled.
        notifyDataSetChanged()
    }

    /**
     * Each subtype fixes its view type to a ViewType ordinal, which keeps getItemViewType and
     * onCreateViewHolder in agreement.
     */
    private sealed class AdapterItem(val viewType: Int) {
        data class UserComment(val userComment: CommentEntry?) : AdapterItem(ViewType.USER_COMMENT.ordinal)
        data class ReviewStats(val libraryCommentsStates: LibraryItemCommentsStats) : AdapterItem(ViewType.REVIEW_STATS.ordinal)
        data class Section(val title: String) : AdapterItem(ViewType.SECTION.ordinal)
        data class Comment(val commentEntry: CommentEntry) : AdapterItem(ViewType.COMMENT_ITEM.ordinal)
        class LoadMore : AdapterItem(ViewType.LOAD_MORE.ordinal)
    }

    private class LibraryCommentDetailsViewHolder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * Declaration order sets the ordinals used as view type ids.
     */
    enum class ViewType { REVIEW_STATS, USER_COMMENT, SECTION, COMMENT_ITEM, LOAD_MORE }
}
