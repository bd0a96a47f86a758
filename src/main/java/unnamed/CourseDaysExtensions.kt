@file:JvmName("CourseDaysExtensions")

package unnamed

import android.app.Activity
import android.content.Context
import android.view.View
import com.google.android.material.snackbar.Snackbar

/** A long snackbar with the message on the view. */
fun makeSnackbar(activity: Activity, view: View, message: String): Snackbar =
        Snackbar.make(view, message, Snackbar.LENGTH_LONG)

fun hide(view: View) {
    view.visibility = View.GONE
}

/** What a course share is made from. */
enum class ShareOption { COURSE }

/** Whether a course's days play on one after the other (a setting, off unless set). */
class AutoPlaySettings(context: Context) {
    private val preferences = context.getSharedPreferences("course_settings", Context.MODE_PRIVATE)
    fun isAutoPlayEnabled(): Boolean = preferences.getBoolean("auto_play", false)
}

/** The comment counts of each classroom the user has seen, by questions thread id. */
class ClassroomPreferences(context: Context) {
    val preferences = context.getSharedPreferences("classroom", Context.MODE_PRIVATE)!!
}
