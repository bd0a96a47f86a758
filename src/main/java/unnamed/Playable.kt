package unnamed

import co.welvotro.android.firebase.models.User
import co.welvotro.android.player.PlayableType
import java.io.Serializable

/**
 * Something the old player plays: a library item, a course day or a daily insight. The player
 * screen shows its publisher, titles and cover; [duration] is in seconds, [parentId] is the course
 * of a course day and [titleHex] its colour.
 */
data class Playable(
        val id: String,
        val type: PlayableType,
        val title: String,
        val mediaPath: String,
        val courseDayId: String? = null,
        val publisher: User = User("", "", null),
        val subtitle: String? = null,
        val parentId: String? = null,
        val titleHex: String? = null,
        val duration: Long = 0L,
        val coverImageUrl: String? = null) : Serializable {
    /** The media's content: a course day's, else the playable's own. */
    val contentId: String get() = courseDayId ?: id

    /** The course of a course day. */
    val courseId: String? get() = parentId
}
