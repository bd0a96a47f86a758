package co.welvotro.android.courses

import co.welvotro.android.users.User

/** A publisher's recorded answer to a course question. */
class AudioReply(val user: User?, private val audioUrl: String) {
    fun getAudioUrl(): String = audioUrl

    /** Who recorded it, and their picture (users carry none here). */
    fun getOwnerName(): String? = user?.name
    fun getOwnerImageUrl(): String? = null
}
