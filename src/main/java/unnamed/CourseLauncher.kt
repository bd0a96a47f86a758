package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.app.ActivityOptionsCompat
import co.welvotro.android.firebase.models.CourseSummary

/**
 * Opens a course on its days screen (`courses.view.days.CourseDaysActivity`, opened by name),
 * with the course id under [EXTRA_COURSE_ID]. The second argument is the caller's extras (a
 * Bundle, added to the intent) or the image view the course picture shows in, which the screen
 * opens from as a shared element.
 */
class CourseLauncher(private val context: Context) {

    fun launch(course: CourseSummary, extra: Any?) {
        val intent = Intent().setClassName(context, DAYS_SCREEN).putExtra(EXTRA_COURSE_ID, course.id)
        if (extra is Bundle) intent.putExtras(extra)
        val activity = (extra as? View)?.context as? Activity
        if (activity != null) {
            val options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, extra as View, SHARED_IMAGE)
            activity.startActivity(intent, options.toBundle())
        } else {
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    companion object {
        const val EXTRA_COURSE_ID = "BK_COURSE_ID"
        const val SHARED_IMAGE = "course_image"
        private const val DAYS_SCREEN = "co.welvotro.android.courses.view.days.CourseDaysActivity"
    }
}
