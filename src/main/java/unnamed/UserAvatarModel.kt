package unnamed

import co.welvotro.android.users.User

/**
 * What Glide loads for a user's avatar. The users of this version carry no picture, so there is
 * nothing to load and Glide shows the placeholder.
 */
object UserAvatarModel {
    @JvmStatic
    fun from(user: User): String? = null
}
