/*
 * When run, writes a debug log message saying the fade-out finished.
 */
package co.welvotro.android.player

import io.reactivex.functions.Action
import timber.log.Timber

object FadeCompleteLogger: Action {
    override fun run() {
        Timber.d("Complete fading out music playing")
    }
}
