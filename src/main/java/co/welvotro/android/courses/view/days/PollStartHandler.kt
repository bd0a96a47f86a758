/*
 * Starts a poll for the received course data while the activity is active, and otherwise stores
 * the data as pending.
 */
package co.welvotro.android.courses.view.days

import co.welvotro.android.courses.viewmodel.CourseDaysViewModel

class PollStartHandler(private val activity: CourseDaysActivity) :
    (CourseDaysViewModel.CourseWithProgressAndPreviousDayId) -> Unit {

    override fun invoke(it: CourseDaysViewModel.CourseWithProgressAndPreviousDayId) {
        // isActiveOf decides whether the poll starts now or is deferred.
        if (activity.isActiveOf()) {
            activity.startPollFor(it)
        } else {
            activity.setPendingStartPoll(it)
        }
    }
}
