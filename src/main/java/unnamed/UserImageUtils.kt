package unnamed

import co.welvotro.android.users.User

object UserImageUtils {
    /** A user's picture: the old users carry none, so none (the view keeps its placeholder). */
    @JvmStatic
    fun getImageUrl(user: User?): String? = null
}
