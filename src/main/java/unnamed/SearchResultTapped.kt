package unnamed

import co.welvotro.android.ui.module.search.view.SearchResultTappedType

/** A search result the user tapped: what it is, its id and title (for the analytics event). */
class SearchResultTapped(val type: SearchResultTappedType, val id: String?, val title: String?)
