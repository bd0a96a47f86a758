/*
 * Bundles an optional audio or playlist with playback flags into one serializable value; every
 * field has a default, so callers set only what differs.
 */
package co.welvotro.insightplayer.models

import androidx.annotation.Keep
import co.welvotro.insightplayer.utils.PlayerMode
import java.io.Serializable

/**
 * Keep stops shrinking tools from removing or renaming this class.
 */
@Keep
data class PlayerMeta (
    val audio: Audio? = null,
    val playlist: Playlist? = null,
    val playerMode: PlayerMode = PlayerMode.SINGLE,
    val isBackground: Boolean = false,
    val respectAudioFocus: Boolean = true,
    val hidePlayPause: Boolean = false,
    val hideControls: Boolean = true,
    val isDNDEnable: Boolean = false,
    val showSystemNextTrackControl: Boolean = false,
    val showSystemPreviousTrackControl: Boolean = false
) : Serializable
