/*
 * Shows the activity's confirm-remove dialog on each Unit event.
 */
package co.welvotro.android.courses.view.days

class ConfirmRemoveHandler(private val activity: CourseDaysActivity) : (Unit) -> Unit {

    override fun invoke(it: Unit) {
        activity.showConfirmRemoveDialog()
    }
}
