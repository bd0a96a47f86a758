package co.welvotro.android.analytics.mparticle

/** The search page an event comes from. */
enum class SearchType { Library, Courses, Groups, Users }

/** How the user left search. */
enum class SearchExitMethod { ExitSearchWithCancel }

/** How the user cleared the search entry. */
enum class SearchClearMethod { CrossToClear, DeleteSearchEntry }

/** How a search was submitted. */
enum class SearchSubmitMethod { HistoryTermTap, Scroll, SearchButtonTap }
