/*
 * Makes each Unit event behave like a back press on the course days activity.
 */
package co.welvotro.android.courses.view.days

class BackPressHandler(private val activity: CourseDaysActivity) : (Unit) -> Unit {

    override fun invoke(it: Unit) {
        activity.onBackPressed()
    }
}
