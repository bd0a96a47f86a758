package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.widget.Toolbar
import com.google.android.material.snackbar.Snackbar

/** The old screens' shared moves: opening a screen, a short message, the toolbar's lift. */
object ActivityNavigator {

    private const val TOOLBAR_ELEVATION_DP = 4f

    fun startActivity(context: Context, intent: Intent) = context.startActivity(intent)

    /** The next screen; an activity gets its result, under the request code of navigateToNextActivityForResult. */
    fun start(context: Context, intent: Intent) =
        if (context is Activity) context.navigateToNextActivityForResult(intent) else startActivity(context, intent)

    fun navigate(context: Context, intent: Intent) = startActivity(context, intent)

    fun startDailyInsight(activity: Activity, intent: Intent) = startActivity(activity, intent)

    fun startPayWall(activity: Activity, intent: Intent) = startActivity(activity, intent)

    /** A short message at the bottom of the given view's screen; the caller shows it. */
    fun createMessage(activity: Activity, view: View, message: CharSequence): Snackbar =
        Snackbar.make(view, message, Snackbar.LENGTH_SHORT)

    fun snackbar(activity: Activity, view: View, message: CharSequence): Snackbar =
        createMessage(activity, view, message)

    /** Lifts the toolbar above the content while the content is scrolled, lays it flat at the top. */
    fun updateToolbarElevation(activity: Activity, toolbar: Toolbar, elevated: Boolean) {
        toolbar.elevation = if (elevated) TOOLBAR_ELEVATION_DP * activity.resources.displayMetrics.density else 0f
    }

    /** The content draws under a transparent status bar. */
    fun setTransparentStatusBar(window: Window) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        window.statusBarColor = Color.TRANSPARENT
    }
}
