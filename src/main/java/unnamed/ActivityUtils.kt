package unnamed

import android.app.Activity
import android.content.Intent
import android.view.View
import com.google.android.material.snackbar.Snackbar

/** The player's screen helpers. */
object ActivityUtils {
    @JvmStatic
    fun makeSnackbar(activity: Activity, view: View, message: String): Snackbar =
            Snackbar.make(view, message, Snackbar.LENGTH_LONG)

    /** Starts the screen with a fade between the two. */
    @JvmStatic
    fun startActivityWithTransition(activity: Activity, intent: Intent) {
        activity.startActivity(intent)
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }
}
