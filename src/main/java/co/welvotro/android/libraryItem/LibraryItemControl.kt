package co.welvotro.android.libraryItem

/**
 * One control of the panel: its [value] (on or off) shows as its [state]; [packId] is the premium
 * pack it needs (null: none).
 */
data class LibraryItemControl(
        val controlType: ControlType,
        val value: Boolean = false,
        val requiresInternet: Boolean = false,
        val packId: String? = null) {
    val state: ControlState get() = if (value) ControlState.SELECTED else ControlState.ENABLED
}
