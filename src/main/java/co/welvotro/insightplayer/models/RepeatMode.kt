/*
 * Declares a Keep-annotated three-constant enum for the repeat setting.
 */
package co.welvotro.insightplayer.models

import androidx.annotation.Keep

@Keep
enum class RepeatMode {
    OFF,
    SINGLE,
    PLAYLIST
}
