/*
 * Consumes the page header stream. Each header received is stored on CourseReviewsAdapter, and the
 * adapter then rebuilds its items so the new header is shown.
 */
package co.welvotro.android.courses.view.comments

import co.welvotro.android.courses.model.CourseReviewsPageHeader
import io.reactivex.functions.Consumer

internal class CourseReviewsPageHeaderConsumer(private val courseReviewsAdapter: CourseReviewsAdapter)
    : Consumer<CourseReviewsPageHeader> {

    override fun accept(pageHeader: CourseReviewsPageHeader) {
        courseReviewsAdapter.apply {
            courseReviewsPageHeader = pageHeader
            buildAdapterItems()
        }
    }

}
