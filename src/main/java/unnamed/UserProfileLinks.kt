package unnamed

import co.welvotro.android.users.User

/** The link of a user's profile (the app's own scheme), with where it was opened from. */
object UserProfileLinks {
    private const val PROFILE_URL = "insight://user/"

    @JvmStatic
    fun create(user: User, source: String): String = PROFILE_URL + user.id + "?source=" + source

    @JvmStatic
    fun profileUrl(user: User, source: String): String = create(user, source)
}
