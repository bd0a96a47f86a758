package unnamed

import android.app.Activity
import android.content.Intent
import android.text.method.LinkMovementMethod
import android.text.util.Linkify
import android.view.View
import android.view.Window
import android.widget.TextView
import androidx.constraintlayout.widget.Guideline
import com.google.android.material.snackbar.Snackbar
import com.jakewharton.rxbinding2.view.RxView
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/** The request code of a screen opened by navigateToNextActivityForResult. */
const val NEXT_ACTIVITY_REQUEST_CODE = 24

/** The view's clicks (RxBinding). */
fun View.clicks(): Observable<Any> = RxView.clicks(this)

fun Disposable.addTo(disposables: CompositeDisposable): Disposable {
    disposables.add(this)
    return this
}

/** Opens the next screen for a result, under NEXT_ACTIVITY_REQUEST_CODE. */
fun Activity.navigateToNextActivityForResult(intent: Intent) {
    startActivityForResult(intent, NEXT_ACTIVITY_REQUEST_CODE)
}

fun showSnackbar(view: View, message: String): Snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG)

/** Dark status bar icons, for a light screen. */
fun lightStatusBar(window: Window) {
    window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
}

/** The screen fades out as it closes. */
fun applyCloseTransition(activity: Activity) {
    activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
}

/** Web links in the text become clickable. */
fun TextView.makeLinks() {
    autoLinkMask = Linkify.WEB_URLS
    movementMethod = LinkMovementMethod.getInstance()
}

/** Places the guideline at the percent an integer resource holds. */
fun Guideline.setPercentFromResource(percentRes: Int) {
    setGuidelinePercent(resources.getInteger(percentRes) / 100f)
}

/** Disposed at the first event of exits. */
fun Disposable.bindTo(exits: Observable<Unit>): Disposable {
    val subscription = this
    exits.take(1).subscribe { subscription.dispose() }
    return this
}
