/*
 * Turns each Unit event into a back press on the course days activity.
 */
package co.welvotro.android.courses.view.days

class ExitOnBackHandler(private val activity: CourseDaysActivity) : (Unit) -> Unit {

    override fun invoke(it: Unit) {
        activity.onBackPressed()
    }
}
