package co.welvotro.android.player

import unnamed.Action
import unnamed.Logger2

object FadeCompleteLogger: Action {
    /**
     * Has no effect besides the debug log when the fade finishes.
     */
    override fun run() {
        Logger2.debug("Complete fading out music playing")
    }
}
