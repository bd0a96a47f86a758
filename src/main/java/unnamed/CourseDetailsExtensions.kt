/*
 * Kotlin extensions for window fade transitions, shared-element names and launches, an entry
 * animation, drawables, and ConstraintLayout sizing read from resources. Each one works alone, and
 * they share no state.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.transition.Fade
import android.view.View
import android.view.Window
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.core.app.ActivityOptionsCompat
import androidx.core.graphics.ColorUtils
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.ViewCompat
import io.reactivex.Observable
import io.reactivex.disposables.Disposable

// View and Rx helpers the course details screen calls.

fun <T> Observable<T>.subscribeOnNext(onNext: (T) -> Unit): Disposable = subscribe { onNext(it) }

fun Window.applyEnterTransition() {
    enterTransition = Fade()
}

fun Window.applyExitTransition() {
    exitTransition = Fade()
}

fun View.applyTransitionName(name: String?) = ViewCompat.setTransitionName(this, name)

/** Fades and slides the view in from below. */
fun View.animateIn() {
    visibility = View.VISIBLE
    alpha = 0f
    // The view starts one full height below its place. Height is 0 before layout, so then only the
    // fade shows.
    translationY = height.toFloat()
    animate().alpha(1f).translationY(0f).start()
}

fun roundedRectDrawable(color: Int, radius: Int): Drawable = GradientDrawable().apply {
    setColor(color)
    cornerRadius = radius.toFloat()
}

/**
 * mutate() keeps the tint off other drawables that share the same constant state. The returned
 * drawable, not the receiver, must be used to show the tint.
 */
fun Drawable.tinted(color: Int): Drawable = DrawableCompat.wrap(mutate()).also { DrawableCompat.setTint(it, color) }

/** The brand colour as text on a white button: too light a colour gives black. */
fun Int.toButtonTextColor(): Int = if (ColorUtils.calculateLuminance(this) > 0.8) Color.BLACK else this

fun Guideline.setGuidePercentFromRes(percentRes: Int) = setPercentFromResource(percentRes)

fun View.setWidthPercentFromRes(percentRes: Int) {
    // The cast throws ClassCastException unless the view sits directly in a ConstraintLayout.
    val params = layoutParams as ConstraintLayout.LayoutParams
    // The integer resource is a percent, so a value of 40 gives 0.4 of the constraint space.
    params.matchConstraintPercentWidth = resources.getInteger(percentRes) / 100f
    // Reassigning layoutParams makes the view request a new layout with the changed value.
    layoutParams = params
}

fun View.setDimensionRatioFromRes(ratioRes: Int) {
    val params = layoutParams as ConstraintLayout.LayoutParams
    params.dimensionRatio = resources.getString(ratioRes)
    layoutParams = params
}

fun Activity.startActivityWithTransition(intent: Intent) =
        startActivity(intent, ActivityOptionsCompat.makeSceneTransitionAnimation(this).toBundle())
