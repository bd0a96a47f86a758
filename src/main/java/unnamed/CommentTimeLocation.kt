package unnamed

import android.text.format.DateUtils
import co.welvotro.android.comments.CommentEntry

/** When a comment was written, and where its writer lives, as one line: "3 days ago · Lisbon". */
object CommentTimeLocation {
    @JvmStatic
    fun format(commentEntry: CommentEntry): String {
        val time = DateUtils.getRelativeTimeSpanString(commentEntry.createdAt).toString()
        val city = commentEntry.owner.location?.name
        return if (city.isNullOrEmpty()) time else "$time · $city"
    }
}
