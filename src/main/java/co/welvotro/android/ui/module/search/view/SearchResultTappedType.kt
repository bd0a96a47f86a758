package co.welvotro.android.ui.module.search.view

/** The kinds of search result a tap is logged for. */
enum class SearchResultTappedType { LibraryItem, Publisher, Interest }
