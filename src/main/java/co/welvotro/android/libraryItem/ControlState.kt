package co.welvotro.android.libraryItem

/** A toggle control is ENABLED (off, can be turned on) or SELECTED (on). */
enum class ControlState {
    ENABLED,
    SELECTED
}
