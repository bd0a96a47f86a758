/*
 * Shows the activity's locked-day prompt dialog on each Unit event.
 */
package co.welvotro.android.courses.view.days

class LockedDayPromptHandler(private val activity: CourseDaysActivity) : (Unit) -> Unit {

    override fun invoke(it: Unit) {
        activity.showLockedDayPromptDialog()
    }
}
