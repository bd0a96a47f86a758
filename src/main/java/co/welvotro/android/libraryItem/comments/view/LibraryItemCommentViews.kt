package co.welvotro.android.libraryItem.comments.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import co.welvotro.android.R
import co.welvotro.android.comments.CommentEntry
import co.welvotro.android.libraryItem.comments.model.LibraryItemCommentsUserReview
import co.welvotro.android.ui.module.view.RatingBarVectorFix
import com.jakewharton.rxbinding2.widget.RatingBarChangeEvent
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import io.reactivex.subjects.PublishSubject
import java.text.NumberFormat

// The rows of LibraryItemCommentsAdapter, written from what it calls.

/** One review: its writer, rating and text. */
class LibraryItemCommentView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    init {
        inflate(context, R.layout.library_item_comment_view, this)
    }

    fun bind(commentEntry: CommentEntry) {
        findViewById<AppCompatTextView>(R.id.commentItemName)!!.text = commentEntry.owner.name
        findViewById<RatingBarVectorFix>(R.id.commentItemRating)!!.rating = commentEntry.rating?.toFloat() ?: 0f
        findViewById<AppCompatTextView>(R.id.commentItemMessage)!!.text = commentEntry.message
    }
}

/** The user's own review (shown once written) and the rating bar to rate with; a tap asks to write it. */
class LibraryItemUserCommentView(context: Context) : LinearLayout(context) {
    private val userReviewClicksSubject = PublishSubject.create<LibraryItemCommentsUserReview>()
    val userReviewClicks: Observable<LibraryItemCommentsUserReview> = userReviewClicksSubject.hide()

    init {
        inflate(context, R.layout.library_item_user_comment_view, this)
        orientation = VERTICAL
    }

    fun setShowCommentView(show: Boolean) {
        findViewById<View>(R.id.commentsDetailsHeaderCommentItem)!!.visibility = if (show) View.VISIBLE else View.GONE
    }

    /** A rating the user gave asks to write the review with it. */
    class LibraryUserCommentRatingListener(private val view: LibraryItemUserCommentView, private val userComment: CommentEntry?) :
            Consumer<RatingBarChangeEvent> {
        override fun accept(event: RatingBarChangeEvent) {
            view.userReviewClicksSubject.onNext(LibraryItemCommentsUserReview(userComment, event.rating()))
        }
    }

    /** A tap on the row asks to write the review with the rating shown: the bar's once rated, else the user's review's. */
    class LibraryUserCommentClickListener(private val view: LibraryItemUserCommentView, private val userComment: CommentEntry?) :
            Consumer<Any> {
        override fun accept(click: Any) {
            val rating = view.findViewById<RatingBarVectorFix>(R.id.commentsDetailsHeaderRatingBar)!!.rating.takeIf { it > 0 } ?: userComment?.rating?.toFloat() ?: 0f
            view.userReviewClicksSubject.onNext(LibraryItemCommentsUserReview(userComment, rating))
        }
    }
}

/** A section's title. */
class LibraryItemCommentsSectionItemView(context: Context) : FrameLayout(context) {
    init {
        inflate(context, R.layout.library_item_comments_section_item_view, this)
    }
}

/** The average rating and the count of reviews. */
class LibraryItemCommentsStatsItemView(context: Context) : LinearLayout(context) {
    val numberFormat: NumberFormat = NumberFormat.getIntegerInstance()

    init {
        inflate(context, R.layout.library_item_comments_stats_item_view, this)
        orientation = VERTICAL
    }
}

/** More reviews are loading. */
class LibraryItemLoadMoreView(context: Context) : FrameLayout(context) {
    init {
        inflate(context, R.layout.library_item_load_more_view, this)
    }
}
