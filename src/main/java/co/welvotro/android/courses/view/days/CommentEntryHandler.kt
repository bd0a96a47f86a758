/*
 * Opens the comment entry screen for a result, tinted with the color string it receives, using the
 * currently tracked activity as the intent's context.
 */
package co.welvotro.android.courses.view.days

import android.graphics.Color
import unnamed.ActivityManager
import unnamed.Logger2
import co.welvotro.android.courses.view.classroom.ClassroomEnterCommentActivity

class CommentEntryHandler(private val activity: CourseDaysActivity) : (String) -> Unit {

    override fun invoke(it: String) {
        // Get current activity to use as context
        val currentActivity = ActivityManager.getInstance().currentActivity()
        // When no current activity is tracked, the screen is not opened and only an error is
        // logged.
        if (currentActivity != null) {
            // Color.parseColor takes a string such as "#FF8800" and throws
            // IllegalArgumentException if it cannot parse it.
            val intent = ClassroomEnterCommentActivity.newIntent(
                currentActivity,
                Color.parseColor(it)
            )
            // The screen is started from this handler's activity, so its result returns here under
            // ENTER_COMMENT_REQUEST_CODE.
            activity.startActivityForResult(intent, CourseDaysActivity.ENTER_COMMENT_REQUEST_CODE)
        } else {
            Logger2.e("Failed to start enter comment activity")
        }
    }
}
