package co.welvotro.android.libraryItem

/** A setting of the item [id] turned on or off. */
data class SettingChange(val id: String, val type: SettingType, val value: Boolean)
