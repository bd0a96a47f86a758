package co.welvotro.timer.utils

/** The library's kinds of content, each with a discover page of its own. */
enum class LibraryContent {
    Meditations,
    Music,
    Talks,
    Playlist
}
