package co.welvotro.android.meditation.filter

import java.io.Serializable

/**
 * One filter: its identifier (the server's tag), its kind and title; an advanced one carries the
 * topic picked for it.
 */
data class FilterOption(
    val identifier: String,
    val filterType: FilterType,
    val titleResource: Int,
    val displayAsTitle: Boolean = false,
    var associatedTopic: String? = null
) : Serializable

/** A filter and whether it is chosen. */
data class FilterOptionWithCheckedInfo(val filterOption: FilterOption, val isChecked: Boolean)
