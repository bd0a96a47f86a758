package co.welvotro.android.extensions

/** What a library item holds: a guided meditation, music or a talk. */
enum class LibraryItemContentType { GUIDED, MUSIC, TALKS }
