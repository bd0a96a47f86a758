/*
 * Two player modes, PLAYLIST and SINGLE.
 */
package co.welvotro.insightplayer.utils

enum class PlayerMode {
    PLAYLIST,
    SINGLE,
}
