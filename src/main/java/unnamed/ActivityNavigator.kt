package unnamed

import android.app.Activity
import android.view.View
import androidx.core.view.ViewCompat
import com.google.android.material.snackbar.Snackbar

/** Screen helpers of the old app: messages on a screen, the toolbar's lift while a list scrolls. */
object ActivityNavigator {
    @JvmStatic
    fun createMessage(activity: Activity, view: View, message: String): Snackbar =
            Snackbar.make(view, message, Snackbar.LENGTH_LONG)

    @JvmStatic
    fun updateToolbarElevation(activity: Activity, toolbar: View, elevated: Boolean) =
            ViewCompat.setElevation(toolbar, if (elevated) 4 * activity.resources.displayMetrics.density else 0f)
}
