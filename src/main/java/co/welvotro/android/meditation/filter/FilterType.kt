package co.welvotro.android.meditation.filter

import unnamed.R

/** The kinds of filter, each under its header. */
enum class FilterType(val title: Int) {
    Language(R.string.filter_type_language),
    Type(R.string.filter_type_type),
    Genre(R.string.filter_type_genre),
    Audio(R.string.filter_type_audio),
    Advanced(R.string.filter_type_advanced)
}
