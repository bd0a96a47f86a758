/*
 * Shows one round header button as an icon with a spinner stacked over it in the same centred
 * spot. setButtonControl sets the icon and the activated look from a ButtonControl, getButtonState
 * returns the last state set, and setLoading swaps the icon for the spinner and back.
 */
package co.welvotro.android.ui.module.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar

/** A round button of a followed teacher's header (message, notifications, followed): an icon, or a spinner while loading. */
class InsightFollowedTeacherButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    enum class ButtonState { ENABLED, ACTIVATED }

    private val icon = ImageView(context)
    private val progress = ProgressBar(context)
    private var state = ButtonState.ENABLED

    init {
        addView(icon, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        addView(progress, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        // The spinner starts hidden, so a new button shows only its icon.
        progress.visibility = GONE
    }

    fun setButtonControl(control: ButtonControl) {
        state = control.arrangedButtonState
        icon.setImageResource(control.groupIcon)
        isActivated = state == ButtonState.ACTIVATED
    }

    fun getButtonState(): ButtonState = state

    fun setLoading(loading: Boolean) {
        progress.visibility = if (loading) VISIBLE else GONE
        // INVISIBLE rather than GONE keeps the icon measured, so the wrap-content button keeps its
        // size while the spinner shows.
        icon.visibility = if (loading) INVISIBLE else VISIBLE
    }
}
