package co.welvotro.android.libraryItem

/** A library item's user settings, as the server keeps them. */
enum class SettingType {
    BOOKMARK,
    LISTEN_PRIVATELY,
    REPEAT_MODE,
    SLEEP_MODE
}
