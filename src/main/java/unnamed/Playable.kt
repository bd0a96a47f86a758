package unnamed

import co.welvotro.android.player.PlayableType
import java.io.Serializable

/** Something the old player plays: a library item, a course day or a daily insight. */
data class Playable(
        val id: String,
        val type: PlayableType,
        val title: String,
        val mediaPath: String,
        val courseDayId: String? = null) : Serializable
