/*
 * Holds ordered audios and the index playback starts from.
 */
package co.welvotro.insightplayer.models

import androidx.annotation.Keep
import java.io.Serializable
import com.google.gson.annotations.SerializedName

/**
 * SerializedName fixes the Gson JSON keys independently of property names.
 */
@Keep
data class Playlist (
    @field:SerializedName("audios")
    val audios: List<Audio>,
    @field:SerializedName("starting_index")
    val startingIndex: Int = 0
) : Serializable
