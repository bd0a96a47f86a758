package co.welvotro.insightplayer.models

import androidx.annotation.Keep
import java.io.Serializable
import unnamed.uo8

/**
 * startingIndex defaults to 0, the first entry of audios; both classes are Serializable together.
 */
@Keep
data class Playlist (
    @field:uo8("audios")
    val audios: List<Audio>,
    @field:uo8("starting_index")
    val startingIndex: Int = 0
) : Serializable
