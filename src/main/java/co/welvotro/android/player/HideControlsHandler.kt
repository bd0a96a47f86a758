/*
 * Hides the player controls view when invoked; the !! throws if the activity has no
 * playerControlsView.
 */
package co.welvotro.android.player

import co.welvotro.android.player.view.LibraryItemControlsView
import unnamed.R

internal class HideControlsHandler(val realm: PlayerActivity) : (Unit) -> Unit {
    override fun invoke(it: Unit) {
        realm.findViewById<LibraryItemControlsView>(R.id.playerControlsView)!!.setVisible(false)
    }
}
