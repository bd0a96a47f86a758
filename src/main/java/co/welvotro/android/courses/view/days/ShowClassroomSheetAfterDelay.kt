/*
 * Makes the classroom bottom sheet visible one second after each Unit event.
 */
package co.welvotro.android.courses.view.days

import android.view.View
import android.widget.FrameLayout
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import unnamed.R
import unnamed.disposeWith
import java.util.concurrent.TimeUnit

class ShowClassroomSheetAfterDelay(private val activity: CourseDaysActivity) : (Unit) -> Unit {

    override fun invoke(it: Unit) {
        // Single.timer emits on RxJava's computation scheduler, so observeOn moves the visibility
        // change to the main thread, and disposeWith ties the pending timer to activity.exits.
        Single
            .timer(1000L, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                activity.findViewById<FrameLayout>(R.id.courseDaysClassroomBottomSheet)!!.visibility = View.VISIBLE
            }.disposeWith(activity.exits)
    }
}
