/*
 * Declares the click callbacks a list's item views call, one interface per kind of item.
 */
package unnamed

import co.welvotro.android.courses.model.CourseMeta
import co.welvotro.common.model.library.LibraryItemSummary
import co.welvotro.common.model.user.User

/** The click listeners of a list's items (the search list's). */
interface OnClickCourseItemListener {
    /**
     * The summary may be null; the CourseMeta overload takes none.
     */
    fun onClickCourseItem(courseSummary: CourseSummaryItem?)
    fun onClickCourseItem(courseMeta: CourseMeta)
}

interface OnClickLibraryItem9ControlListener {
    fun onClickLibraryItem9Control(item: LibraryItemSummary)
}

interface OnClickUriListener {
    fun onClickUri(uri: String)
}

interface OnClickUserListener {
    fun onClickUser(user: User)
}
