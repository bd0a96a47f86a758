package unnamed

import android.view.View

/**
 * The player screen's moves between its states: paused shows the publisher, the titles, the paused
 * controls, the time left and the modes; playing hides them. Each view fades to its new state.
 */
object PlayerAnimator {
    private const val DURATION = 300L

    private fun fade(view: View, visible: Boolean) {
        view.animate().cancel()
        if (visible) {
            view.visibility = View.VISIBLE
            view.animate().alpha(1f).setDuration(DURATION)
        } else {
            view.animate().alpha(0f).setDuration(DURATION).withEndAction { view.visibility = View.GONE }
        }
    }

    private fun paused(state: PlayerState) = state == PlayerState.Paused

    fun animatePublisherDetails(state: PlayerState, group: View) = fade(group, paused(state))

    fun animateTitles(state: PlayerState, subTitle: View, title: View) {
        fade(subTitle, paused(state))
        fade(title, paused(state))
    }

    fun animatePausedControls(state: PlayerState, group: View, seekBar: View) {
        fade(group, paused(state))
        fade(seekBar, paused(state))
    }

    fun animateTimeLeft(state: PlayerState, timeLeft: View) = fade(timeLeft, paused(state))

    fun animateModes(state: PlayerState, modes: View) = fade(modes, paused(state))

    /** The first reveal: the loading bowl gives way to the player. */
    fun revealPlayer(initializing: View, timeLeft: View, playing: View, modes: View) {
        fade(initializing, false)
        fade(timeLeft, true)
        fade(playing, true)
        fade(modes, true)
    }

    /** A course day's or daily insight's toolbar shows with its titles; a daily insight keeps its titles hidden. */
    fun revealCourseToolbar(title: View, subTitle: View, toolbar: View, isDailyInsight: Boolean) {
        fade(toolbar, true)
        fade(title, !isDailyInsight)
        fade(subTitle, !isDailyInsight)
    }
}
