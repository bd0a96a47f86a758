package co.welvotro.android.libraryItem

import android.widget.FrameLayout
import android.widget.RatingBar
import android.widget.TextView
import co.welvotro.android.comments.CommentEntry
import co.welvotro.android.libraryItem.comments.model.LibraryItemCommentsStats
import co.welvotro.android.libraryItem.comments.model.LibraryItemCommentsUserReview
import co.welvotro.android.libraryItem.comments.view.LibraryItemCommentsAdapter
import co.welvotro.android.libraryItem.comments.view.LibraryItemCommentsAdapter.ViewType
import co.welvotro.android.users.User
import co.welvotro.insight_timer_prod_flutter.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The reviews list: stats, the user's review, the section, the reviews and the load-more row, in that order. */
@RunWith(RobolectricTestRunner::class)
class LibraryItemCommentsAdapterTest {

    private fun entry(id: String, rating: Double) = CommentEntry(id, "text $id", rating, User("u-$id", null, "Name $id", null), 0L)

    @Test
    fun rowsComeInOrderAndTheUsersRatingAsksForAReview() {
        val context = RuntimeEnvironment.getApplication()
        val adapter = LibraryItemCommentsAdapter(context)
        val mine = entry("mine", 4.0)
        adapter.libraryItemCommentsStats = LibraryItemCommentsStats(4.25f, 2)
        adapter.loggedInUserComment = mine
        adapter.commentEntries = listOf(entry("a", 5.0), entry("b", 3.5))
        adapter.loadMore = true
        adapter.updateAdapterItem()
        assertEquals(listOf(ViewType.REVIEW_STATS, ViewType.USER_COMMENT, ViewType.SECTION, ViewType.COMMENT_ITEM,
                ViewType.COMMENT_ITEM, ViewType.LOAD_MORE).map { it.ordinal }, (0 until adapter.itemCount).map(adapter::getItemViewType))

        val parent = FrameLayout(context)
        val stats = adapter.onCreateViewHolder(parent, ViewType.REVIEW_STATS.ordinal).also { adapter.onBindViewHolder(it, 0) }
        assertEquals("4.3", stats.itemView.findViewById<TextView>(R.id.commentDetailsStatsAvgRatings)!!.text.toString())
        assertEquals("2 reviews", stats.itemView.findViewById<TextView>(R.id.commentDetailsStatsReviewCounts)!!.text.toString())

        val asked = mutableListOf<LibraryItemCommentsUserReview>()
        adapter.userReviewClicks.subscribe { asked.add(it) }
        val user = adapter.onCreateViewHolder(parent, ViewType.USER_COMMENT.ordinal).also { adapter.onBindViewHolder(it, 1) }
        user.itemView.findViewById<RatingBar>(R.id.commentsDetailsHeaderRatingBar)!!.rating = 2.5f
        user.itemView.performClick()
        assertEquals(listOf(LibraryItemCommentsUserReview(mine, 2.5f), LibraryItemCommentsUserReview(mine, 2.5f)), asked)
    }
}
