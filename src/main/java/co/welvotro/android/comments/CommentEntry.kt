package co.welvotro.android.comments

import co.welvotro.android.users.User
import java.io.Serializable

/** A comment of a thread (a course's reviews), as the comments API answers it. */
data class CommentEntry(
        val id: String,
        val message: String?,
        val rating: Double?,
        val owner: User,
        val createdAt: Long,
        // the classroom's like count
        val likes: Int? = null) : Serializable
