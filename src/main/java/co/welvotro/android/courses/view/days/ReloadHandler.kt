/*
 * Forwards each Unit event to the view model's reload subject as a reload request.
 */
package co.welvotro.android.courses.view.days

class ReloadHandler(private val activity: CourseDaysActivity) : (Unit) -> Unit {

    override fun invoke(it: Unit) {
        activity.courseDaysViewModel.reloadSubject.onNext(Unit)
    }
}
