/*
 * Inflates one review row and fills its avatar, name, time and place, text and rating from a
 * CommentEntry on each bind. The view keeps the last bound entry. The one click listener set in
 * init reads that entry when the avatar is tapped, so a recycled row reports whoever it now shows.
 */
package co.welvotro.android.courses.view.details

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import co.welvotro.android.comments.CommentEntry
import co.welvotro.android.ui.module.view.RatingBarVectorFix
import co.welvotro.android.users.User
import com.bumptech.glide.Glide
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import unnamed.CommentTimeLocation
import unnamed.GlideOptionsFactory
import unnamed.R
import unnamed.UserAvatarModel

/** One review of a course: its writer, when and where, the rating and the text. */
class CourseReviewView(context: Context) : FrameLayout(context) {

    /**
     * Private and exposed only through hide(), so outside code can subscribe but cannot push users
     * into it.
     */
    private val userIconClicksSubject = PublishSubject.create<User>()
    /** The writer of the review, when their avatar is clicked. */
    val userIconClicks: Observable<User> = userIconClicksSubject.hide()
    /**
     * Null until the first bind, so a tap on the avatar before then emits nothing.
     */
    private var commentEntry: CommentEntry? = null

    init {
        // RecyclerView params with full width and content height, so the row can sit directly in a
        // RecyclerView.
        layoutParams = RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        LayoutInflater.from(context).inflate(R.layout.it_ui_course_review_view, this, true)
        findViewById<AppCompatImageView>(R.id.courseReviewViewAvatar)!!.setOnClickListener {
            commentEntry?.let { userIconClicksSubject.onNext(it.owner) }
        }
    }

    fun bind(commentEntry: CommentEntry) {
        this.commentEntry = commentEntry
        // The placeholder and the error drawable are the same loading avatar, so a failed load
        // looks like one still in progress.
        Glide.with(context).load(UserAvatarModel.from(commentEntry.owner))
                .placeholder(R.drawable.it_ui_ic_user_avatar_loading_state)
                .error(R.drawable.it_ui_ic_user_avatar_loading_state)
                .apply(GlideOptionsFactory.avatarOptions())
                .into(findViewById<AppCompatImageView>(R.id.courseReviewViewAvatar)!!)
        findViewById<AppCompatTextView>(R.id.courseReviewViewName)!!.text = commentEntry.owner.name
        findViewById<AppCompatTextView>(R.id.courseReviewViewTimeLocation)!!.text = CommentTimeLocation.format(commentEntry)
        findViewById<AppCompatTextView>(R.id.courseReviewViewReview)!!.text = commentEntry.message
        // A null rating shows as zero stars.
        findViewById<RatingBarVectorFix>(R.id.courseReviewViewRatingBar)!!.rating = commentEntry.rating?.toFloat() ?: 0f
    }
}
