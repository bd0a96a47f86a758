package co.welvotro.android.search

/** The page search was opened from. */
enum class SearchLaunchedFrom { LibraryPage, CoursesPage, GroupsPage, UsersPage }
