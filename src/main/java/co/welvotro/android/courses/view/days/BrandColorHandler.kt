/*
 * On each Unit event, sends the loaded course's brand hex color to the view model's brand color
 * subject.
 */
package co.welvotro.android.courses.view.days

class BrandColorHandler(private val activity: CourseDaysActivity) : (Unit) -> Unit {

    override fun invoke(it: Unit) {
        val viewModel = activity.courseDaysViewModel
        // Nothing is emitted while the course is still null.
        viewModel.course?.also {
            // Notify of brand color
            viewModel.brandColorSubject.onNext(it.courseMeta.brandHexColor)
        }
    }
}
