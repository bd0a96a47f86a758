package co.welvotro.android.libraryItem

/** The controls of the player's library-item panel. */
enum class ControlType {
    RW_FF,
    SHARE,
    JOURNAL,
    DONATE,
    PRIVATE_MODE,
    REPEAT_MODE,
    SLEEP_MODE,
    BOOKMARK,
    PLAYLISTS,
    LISTEN_OFFLINE
}
